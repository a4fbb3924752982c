/*
 * Turns server URLs into parsed app objects, bitmaps and cached JSON. Most request methods send
 * the URL through the Server singleton and check that the reply text is non-empty. They then parse
 * it with a static factory on the matching basetype class. The cached variants either read the
 * JSON back from UVANCache instead of the network, or write the raw reply into it after a
 * successful parse. Bitmaps take a separate path that mixes network fetches, cache lookups and a
 * bundled placeholder, and setApplication must run before that placeholder is needed.
 */
package com.quararex.uvanmobile.core;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANApplication;
import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.basetype.ActionResponse;
import com.quararex.uvanmobile.basetype.CacheObject;
import com.quararex.uvanmobile.basetype.Comment;
import com.quararex.uvanmobile.basetype.Feeds;
import com.quararex.uvanmobile.basetype.GoogleCoordinate;
import com.quararex.uvanmobile.basetype.MapBarLocation;
import com.quararex.uvanmobile.basetype.MessageGroup;
import com.quararex.uvanmobile.basetype.MessageListWrapper;
import com.quararex.uvanmobile.basetype.OtherUser;
import com.quararex.uvanmobile.basetype.POI;
import com.quararex.uvanmobile.basetype.POIDetail;
import com.quararex.uvanmobile.basetype.POIListWrapper;
import com.quararex.uvanmobile.basetype.Person;
import com.quararex.uvanmobile.basetype.PlaceData;
import com.quararex.uvanmobile.basetype.RecommendUser;
import com.quararex.uvanmobile.basetype.StampsData;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.error.HTTPException;
import com.quararex.uvanmobile.util.Util;

import java.util.ArrayList;
import java.util.Observer;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every field except m_server is static, so the instance from getInstance and any static access
 * share the same cache, fetcher and Application.
 */
public class ResourceManager implements Constants {
	/**
	 * Reached through getInstance, the only caller of this private constructor. It reads Resources
	 * through UVANApplication.getContext() rather than m_application, so the icon preload works
	 * even before setApplication has been called. Every icon below is decoded eagerly here, so the
	 * first getInstance call pays for all of those decodes at once.
	 */
	private ResourceManager() {
		m_server = Server.getInstance();

		m_cache = UVANCache.getInstance();

		// The fetcher is handed the same cache instance that the synchronous methods of this class
		// read and write.
		m_resourceFetcher = new RemoteResourceFetcher(m_cache);


		Resources resources = UVANApplication.getContext().getResources();

		// Each bundled POI-type icon is stored under a key equal to its drawable name. A non-http
		// string such as "ic_poitype_12" passed to requestBitmap therefore takes the local branch
		// and finds this bitmap. The third argument is the writeFlash flag and is false for every
		// preloaded icon. The keys registered here are 1 to 38, 40 to 179 and 200 to 215; any
		// other number has no preloaded entry.
		m_cache.setLocalResource("ic_poitype_1", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_1), false);
		m_cache.setLocalResource("ic_poitype_2", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_2), false);
		m_cache.setLocalResource("ic_poitype_3", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_3), false);
		m_cache.setLocalResource("ic_poitype_4", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_4), false);
		m_cache.setLocalResource("ic_poitype_5", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_5), false);
		m_cache.setLocalResource("ic_poitype_6", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_6), false);
		m_cache.setLocalResource("ic_poitype_7", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_7), false);
		m_cache.setLocalResource("ic_poitype_8", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_8), false);
		m_cache.setLocalResource("ic_poitype_9", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_9), false);
		m_cache.setLocalResource("ic_poitype_10", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_10), false);
		m_cache.setLocalResource("ic_poitype_11", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_11), false);
		m_cache.setLocalResource("ic_poitype_12", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_12), false);
		m_cache.setLocalResource("ic_poitype_13", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_13), false);
		m_cache.setLocalResource("ic_poitype_14", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_14), false);
		m_cache.setLocalResource("ic_poitype_15", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_15), false);
		m_cache.setLocalResource("ic_poitype_16", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_16), false);
		m_cache.setLocalResource("ic_poitype_17", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_17), false);
		m_cache.setLocalResource("ic_poitype_18", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_18), false);
		m_cache.setLocalResource("ic_poitype_19", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_19), false);
		m_cache.setLocalResource("ic_poitype_20", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_20), false);
		m_cache.setLocalResource("ic_poitype_21", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_21), false);
		m_cache.setLocalResource("ic_poitype_22", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_22), false);
		m_cache.setLocalResource("ic_poitype_23", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_23), false);
		m_cache.setLocalResource("ic_poitype_24", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_24), false);
		m_cache.setLocalResource("ic_poitype_25", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_25), false);
		m_cache.setLocalResource("ic_poitype_26", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_26), false);
		m_cache.setLocalResource("ic_poitype_27", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_27), false);
		m_cache.setLocalResource("ic_poitype_28", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_28), false);
		m_cache.setLocalResource("ic_poitype_29", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_29), false);
		m_cache.setLocalResource("ic_poitype_30", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_30), false);
		m_cache.setLocalResource("ic_poitype_31", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_31), false);
		m_cache.setLocalResource("ic_poitype_32", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_32), false);
		m_cache.setLocalResource("ic_poitype_33", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_33), false);
		m_cache.setLocalResource("ic_poitype_34", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_34), false);
		m_cache.setLocalResource("ic_poitype_35", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_35), false);
		m_cache.setLocalResource("ic_poitype_36", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_36), false);
		m_cache.setLocalResource("ic_poitype_37", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_37), false);
		m_cache.setLocalResource("ic_poitype_38", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_38), false);
		
		// Registration resumes at 40. A new icon number needs its own line with a matching
		// drawable, because R.drawable.ic_poitype_N must exist for this class to compile.
		m_cache.setLocalResource("ic_poitype_40", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_40), false);
		m_cache.setLocalResource("ic_poitype_41", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_41), false);
		m_cache.setLocalResource("ic_poitype_42", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_42), false);
		m_cache.setLocalResource("ic_poitype_43", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_43), false);
		m_cache.setLocalResource("ic_poitype_44", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_44), false);
		m_cache.setLocalResource("ic_poitype_45", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_45), false);
		m_cache.setLocalResource("ic_poitype_46", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_46), false);
		m_cache.setLocalResource("ic_poitype_47", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_47), false);
		m_cache.setLocalResource("ic_poitype_48", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_48), false);
		m_cache.setLocalResource("ic_poitype_49", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_49), false);
		m_cache.setLocalResource("ic_poitype_50", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_50), false);
		m_cache.setLocalResource("ic_poitype_51", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_51), false);
		m_cache.setLocalResource("ic_poitype_52", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_52), false);
		m_cache.setLocalResource("ic_poitype_53", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_53), false);
		m_cache.setLocalResource("ic_poitype_54", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_54), false);
		m_cache.setLocalResource("ic_poitype_55", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_55), false);
		m_cache.setLocalResource("ic_poitype_56", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_56), false);
		m_cache.setLocalResource("ic_poitype_57", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_57), false);
		m_cache.setLocalResource("ic_poitype_58", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_58), false);
		m_cache.setLocalResource("ic_poitype_59", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_59), false);
		m_cache.setLocalResource("ic_poitype_60", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_60), false);
		m_cache.setLocalResource("ic_poitype_61", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_61), false);
		m_cache.setLocalResource("ic_poitype_62", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_62), false);
		m_cache.setLocalResource("ic_poitype_63", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_63), false);
		m_cache.setLocalResource("ic_poitype_64", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_64), false);
		m_cache.setLocalResource("ic_poitype_65", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_65), false);
		
		m_cache.setLocalResource("ic_poitype_66", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_66), false);
		m_cache.setLocalResource("ic_poitype_67", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_67), false);
		m_cache.setLocalResource("ic_poitype_68", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_68), false);
		m_cache.setLocalResource("ic_poitype_69", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_69), false);
		m_cache.setLocalResource("ic_poitype_70", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_70), false);
		m_cache.setLocalResource("ic_poitype_71", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_71), false);
		m_cache.setLocalResource("ic_poitype_72", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_72), false);
		m_cache.setLocalResource("ic_poitype_73", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_73), false);
		m_cache.setLocalResource("ic_poitype_74", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_74), false);
		m_cache.setLocalResource("ic_poitype_75", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_75), false);
		m_cache.setLocalResource("ic_poitype_76", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_76), false);
		m_cache.setLocalResource("ic_poitype_77", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_77), false);
		m_cache.setLocalResource("ic_poitype_78", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_78), false);
		m_cache.setLocalResource("ic_poitype_79", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_79), false);
		m_cache.setLocalResource("ic_poitype_80", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_80), false);
		m_cache.setLocalResource("ic_poitype_81", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_81), false);
		m_cache.setLocalResource("ic_poitype_82", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_82), false);
		m_cache.setLocalResource("ic_poitype_83", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_83), false);
		m_cache.setLocalResource("ic_poitype_84", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_84), false);
		m_cache.setLocalResource("ic_poitype_85", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_85), false);
		m_cache.setLocalResource("ic_poitype_86", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_86), false);
		m_cache.setLocalResource("ic_poitype_87", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_87), false);
		m_cache.setLocalResource("ic_poitype_88", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_88), false);
		m_cache.setLocalResource("ic_poitype_89", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_89), false);
		m_cache.setLocalResource("ic_poitype_90", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_90), false);
		m_cache.setLocalResource("ic_poitype_91", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_91), false);
		m_cache.setLocalResource("ic_poitype_92", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_92), false);
		m_cache.setLocalResource("ic_poitype_93", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_93), false);
		m_cache.setLocalResource("ic_poitype_94", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_94), false);
		m_cache.setLocalResource("ic_poitype_95", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_95), false);
		m_cache.setLocalResource("ic_poitype_96", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_96), false);
		m_cache.setLocalResource("ic_poitype_97", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_97), false);
		m_cache.setLocalResource("ic_poitype_98", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_98), false);
		m_cache.setLocalResource("ic_poitype_99", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_99), false);
		m_cache.setLocalResource("ic_poitype_100", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_100), false);
		m_cache.setLocalResource("ic_poitype_101", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_101), false);
		m_cache.setLocalResource("ic_poitype_102", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_102), false);
		m_cache.setLocalResource("ic_poitype_103", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_103), false);
		m_cache.setLocalResource("ic_poitype_104", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_104), false);
		m_cache.setLocalResource("ic_poitype_105", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_105), false);
		m_cache.setLocalResource("ic_poitype_106", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_106), false);
		m_cache.setLocalResource("ic_poitype_107", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_107), false);
		m_cache.setLocalResource("ic_poitype_108", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_108), false);
		m_cache.setLocalResource("ic_poitype_109", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_109), false);
		m_cache.setLocalResource("ic_poitype_110", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_110), false);
		m_cache.setLocalResource("ic_poitype_111", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_111), false);
		m_cache.setLocalResource("ic_poitype_112", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_112), false);
		
		m_cache.setLocalResource("ic_poitype_113", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_113), false);
		m_cache.setLocalResource("ic_poitype_114", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_114), false);
		m_cache.setLocalResource("ic_poitype_115", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_115), false);
		m_cache.setLocalResource("ic_poitype_116", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_116), false);
		m_cache.setLocalResource("ic_poitype_117", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_117), false);
		m_cache.setLocalResource("ic_poitype_118", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_118), false);
		m_cache.setLocalResource("ic_poitype_119", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_119), false);
		m_cache.setLocalResource("ic_poitype_120", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_120), false);
		m_cache.setLocalResource("ic_poitype_121", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_121), false);
		m_cache.setLocalResource("ic_poitype_122", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_122), false);
		m_cache.setLocalResource("ic_poitype_123", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_123), false);
		m_cache.setLocalResource("ic_poitype_124", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_124), false);
		m_cache.setLocalResource("ic_poitype_125", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_125), false);
		m_cache.setLocalResource("ic_poitype_126", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_126), false);
		m_cache.setLocalResource("ic_poitype_127", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_127), false);
		m_cache.setLocalResource("ic_poitype_128", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_128), false);
		m_cache.setLocalResource("ic_poitype_129", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_129), false);
		m_cache.setLocalResource("ic_poitype_130", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_130), false);
		m_cache.setLocalResource("ic_poitype_131", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_131), false);
		m_cache.setLocalResource("ic_poitype_132", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_132), false);
		m_cache.setLocalResource("ic_poitype_133", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_133), false);
		m_cache.setLocalResource("ic_poitype_134", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_134), false);
		
		
		m_cache.setLocalResource("ic_poitype_135", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_135), false);
		m_cache.setLocalResource("ic_poitype_136", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_136), false);
		m_cache.setLocalResource("ic_poitype_137", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_137), false);
		m_cache.setLocalResource("ic_poitype_138", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_138), false);
		m_cache.setLocalResource("ic_poitype_139", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_139), false);
		m_cache.setLocalResource("ic_poitype_140", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_140), false);
		m_cache.setLocalResource("ic_poitype_141", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_141), false);
		m_cache.setLocalResource("ic_poitype_142", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_142), false);
		m_cache.setLocalResource("ic_poitype_143", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_143), false);
		m_cache.setLocalResource("ic_poitype_144", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_144), false);
		m_cache.setLocalResource("ic_poitype_145", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_145), false);
		m_cache.setLocalResource("ic_poitype_146", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_146), false);
		m_cache.setLocalResource("ic_poitype_147", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_147), false);
		m_cache.setLocalResource("ic_poitype_148", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_148), false);
		m_cache.setLocalResource("ic_poitype_149", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_149), false);
		m_cache.setLocalResource("ic_poitype_150", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_150), false);
		
		m_cache.setLocalResource("ic_poitype_151", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_151), false);
		m_cache.setLocalResource("ic_poitype_152", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_152), false);
		m_cache.setLocalResource("ic_poitype_153", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_153), false);
		m_cache.setLocalResource("ic_poitype_154", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_154), false);
		m_cache.setLocalResource("ic_poitype_155", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_155), false);
		m_cache.setLocalResource("ic_poitype_156", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_156), false);
		m_cache.setLocalResource("ic_poitype_157", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_157), false);
		m_cache.setLocalResource("ic_poitype_158", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_158), false);
		m_cache.setLocalResource("ic_poitype_159", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_159), false);
		
		m_cache.setLocalResource("ic_poitype_160", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_160), false);
		m_cache.setLocalResource("ic_poitype_161", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_161), false);
		m_cache.setLocalResource("ic_poitype_162", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_162), false);
		m_cache.setLocalResource("ic_poitype_163", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_163), false);
		m_cache.setLocalResource("ic_poitype_164", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_164), false);
		m_cache.setLocalResource("ic_poitype_165", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_165), false);
		m_cache.setLocalResource("ic_poitype_166", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_166), false);
		m_cache.setLocalResource("ic_poitype_167", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_167), false);
		m_cache.setLocalResource("ic_poitype_168", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_168), false);
		m_cache.setLocalResource("ic_poitype_169", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_169), false);
		
		
		m_cache.setLocalResource("ic_poitype_170", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_170), false);
		m_cache.setLocalResource("ic_poitype_171", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_171), false);
		m_cache.setLocalResource("ic_poitype_172", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_172), false);
		m_cache.setLocalResource("ic_poitype_173", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_173), false);
		m_cache.setLocalResource("ic_poitype_174", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_174), false);
		m_cache.setLocalResource("ic_poitype_175", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_175), false);
		m_cache.setLocalResource("ic_poitype_176", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_176), false);
		m_cache.setLocalResource("ic_poitype_177", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_177), false);
		m_cache.setLocalResource("ic_poitype_178", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_178), false);
		m_cache.setLocalResource("ic_poitype_179", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_179), false);

		
		// Numbering jumps from 179 to 200, with the same key and drawable naming.
		m_cache.setLocalResource("ic_poitype_200", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_200), false);
		
		m_cache.setLocalResource("ic_poitype_201", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_201), false);
		m_cache.setLocalResource("ic_poitype_202", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_202), false);
		m_cache.setLocalResource("ic_poitype_203", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_203), false);
		m_cache.setLocalResource("ic_poitype_204", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_204), false);
		m_cache.setLocalResource("ic_poitype_205", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_205), false);
		m_cache.setLocalResource("ic_poitype_206", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_206), false);
		
		m_cache.setLocalResource("ic_poitype_207", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_207), false);
		m_cache.setLocalResource("ic_poitype_208", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_208), false);
		m_cache.setLocalResource("ic_poitype_209", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_209), false);
		m_cache.setLocalResource("ic_poitype_210", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_210), false);
		m_cache.setLocalResource("ic_poitype_211", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_211), false);
		m_cache.setLocalResource("ic_poitype_212", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_212), false);
		m_cache.setLocalResource("ic_poitype_213", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_213), false);
		m_cache.setLocalResource("ic_poitype_214", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_214), false);
		m_cache.setLocalResource("ic_poitype_215", BitmapFactory.decodeResource(resources, R.drawable.ic_poitype_215), false);
	}

	/**
	 * Creates the instance on the first call, which triggers the icon preload in the constructor.
	 * Later calls return the stored instance.
	 */
	public static ResourceManager getInstance() {
		if (m_instance == null)
			m_instance = new ResourceManager();

		return m_instance;
	}

	/**
	 * Kept in a static field that requestBitmap reads to decode its loading placeholder. It must
	 * be called before a local-key request meets a cache entry that has no bitmap.
	 */
	public void setApplication(Application application) {
		m_application = application;
	}

	/**
	 * Reads the envelope used by server replies: a JSON object whose "response" field carries a
	 * numeric status, with 100 treated as success. A null reply, or one without a usable
	 * "response" field, returns false, and status 100 returns true. Any other status throws
	 * HTTPException built from the status and the "message" field. Example: {"response":"100"}
	 * gives true, while {"response":"7","message":"bad"} throws HTTPException(7, "bad").
	 */
	private boolean isResponseValid(String json) throws Exception {
		boolean ret = false;

		if (json == null) {
			if (UVANConfig.DEBUG) {
				Log.e("Json", "MessageFromJSon: jsonObj is null");
			}
			ret = false;
		} else {
			// The reply must be a JSON object at the top level. An array or bare value makes the
			// cast throw ClassCastException, and malformed text makes nextValue throw
			// JSONException; both reach the caller.
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			if (jsonObj.isNull("response") == false) {
				String httpResponse = jsonObj.getString("response");
				// A non-numeric status string makes Integer.valueOf throw NumberFormatException,
				// which also propagates.
				int errCode = Integer.valueOf(httpResponse);
				if (errCode != 100) {
					// getString throws JSONException if an error reply has no "message" field, so
					// that case surfaces as a JSON error instead of an HTTPException.
					String errMsg = jsonObj.getString("message");
					throw new HTTPException(errCode, errMsg);
				}
				ret = true;
			}
		}

		return ret;
	}

	public Bitmap requestBitmap(String url, boolean lazyLoad) {

		Bitmap bitmap = null;
		// A null URL skips every lookup and returns null.
		if (url == null) {
		} else if (url.startsWith("http://")) {
			if (lazyLoad) {
				// A cache entry can exist while holding no bitmap. Both a missing entry and an
				// entry whose bitmap is null fall through to a download that overwrites the entry.
				CacheObject cache = m_cache.getCache(url);

				if (cache == null) {
					bitmap = m_server.requestBitmap(url);
					// The download is stored under the URL itself, so the next lazy request for
					// the same URL takes the cached branch.
					m_cache.setLocalResource(url, bitmap);
				} else if (cache.getBitmap() == null) {
					bitmap = m_server.requestBitmap(url);
					m_cache.setLocalResource(url, bitmap);
				} else {
					bitmap = cache.getBitmap();
				}
			} else {
				bitmap = m_server.requestBitmap(url);
				m_cache.setLocalResource(url, bitmap);
			}
		} else {

			// Local keys never touch the network. A missing entry yields null, while an entry
			// whose bitmap is null yields the small loading drawable, decoded again on every call
			// from m_application's resources.
			CacheObject cache = m_cache.getCache(url);
			if (cache != null) {

				bitmap = cache.getBitmap();
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(m_application
							.getResources(), R.drawable.ic_loading_small);
				}
			}
		}

		return bitmap;
	}

	public byte[] requestBinaryData(String url) {
		return null;
	}

	/**
	 * Unlike isResponseValid, a non-100 status returns false here instead of throwing, and
	 * "message" is never read. A reply without a "response" field makes getString throw
	 * JSONException. Example: {"response":"100"} gives true and {"response":"101"} gives false.
	 */
	public Boolean requestActionResult(String url) throws Exception {
		String json = Server.getInstance().requestJsonResponse(url, false, null);

		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject jsonObj = (JSONObject) jsonParser.nextValue();

		String response = jsonObj.getString("response");

		int code = Integer.valueOf(response);
		if (code == 100) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An empty reply becomes a RuntimeException whose text names this method when UVANConfig.DEBUG
	 * is set and reads "service error" otherwise. Each method below that tests the reply with
	 * TextUtils.isEmpty uses the same two-message rule. A non-empty reply goes to
	 * User.userFromJSon, and its result or exception passes straight to the caller.
	 */
	public User requestLoginSDT(String url) throws Exception {
		String json = Server.getInstance()
				.requestJsonResponse(url, false, null);

		if (!TextUtils.isEmpty(json)) {
			User user = User.userFromJSon(json);
			return user;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestLoginSDT returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * Same flow as requestLoginSDT. The returned user is not installed as the current user.
	 */
	public User requestLoginSDO(String url) throws Exception {
		String json = Server.getInstance()
				.requestJsonResponse(url, false, null);

		if (!TextUtils.isEmpty(json)) {
			User user = User.userFromJSon(json);
			return user;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestLoginSDO returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * The reply is not checked for emptiness and goes straight to ActionResponse.ObjectFromJson,
	 * so that parser alone decides how an empty or malformed reply is handled.
	 */
	public ActionResponse requestCheckMail(String requestURL) throws Exception {
		String json = m_server.requestJsonResponse(requestURL, false, null);

		ActionResponse response = ActionResponse.ObjectFromJson(json);
		return response;
	}

	/**
	 * Parses the reply into a User the same way the login methods do, leaving the current user
	 * unchanged.
	 */
	public User requestActivateUser(String url) throws Exception {
		String json = Server.getInstance()
				.requestJsonResponse(url, false, null);

		if (!TextUtils.isEmpty(json)) {
			User user = User.userFromJSon(json);
			return user;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestActivateUser returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * The only method in this class that installs its result with User.setCurrentUser.
	 * requestUploadUserIcon later reads that shared state through User.getCurrentUser.
	 */
	public User requestAutoLoginSDT(String requestURL) throws Exception {
		String json = Server.getInstance().requestJsonResponse(requestURL,
				false, null);

		if (!TextUtils.isEmpty(json)) {
			User user = User.userFromJSon(json);
			User.setCurrentUser(user);
			return user;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestAutoLoginSDT returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * Cache-or-network pattern used by most methods below. With needCache set, the JSON comes only
	 * from the cache via getLocalResource and the server is never contacted. A miss, or an entry
	 * with no JSON string, returns null instead of throwing, so null means nothing was cached.
	 * Without needCache the server is queried. After a parse that returns non-null, updateCache
	 * stores the raw reply under the same key so a later cached call can rebuild the object
	 * offline.
	 */
	public OtherUser requestOtherUserInfo(String url, boolean needCache,
			boolean updateCache) throws Exception {
		String json = null;

		// getLocalResource returns null whenever UVANConfig.DBG_USE_CACHE is false, so with that
		// flag off every needCache call returns null.
		if (needCache) {
			CacheObject cache = getLocalResource(url);
			if (cache != null) {
				json = getLocalResource(url).getJSonString();
			}

			if (json == null) {
				return null;
			}
		} else {
			json = m_server.requestJsonResponse(url, false, null);
		}

		// A cached entry whose JSON is an empty string also lands in the else branch and throws,
		// like an empty server reply.
		if (!TextUtils.isEmpty(json)) {
			OtherUser user = OtherUser.userFromJSon(json);
			// Passing both needCache and updateCache writes the JSON just read back to the same
			// key.
			if (user != null && updateCache) {
				m_cache.setLocalResource(url, json);
			}
			return user;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestOtherUserInfo returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * Cache reads and writes use Util.convertClipURL(URL, "%.2f") as the key, while the server
	 * request uses the raw URL. Two URLs that convert to the same string therefore share one cache
	 * entry, and a cached read can return a list that was fetched for a different raw URL.
	 */
	public ArrayList<POI> requestNearByPOI(String URL, boolean needCache,
			boolean updateCache) throws Exception {
		String json = null;

		String clipedURL = Util.convertClipURL(URL, "%.2f");

		if (needCache) {
			CacheObject cache = getLocalResource(clipedURL);
			if (cache != null) {
				json = cache.getJSonString();
			}

			if (json == null) {
				return null;
			}
		} else {
			// The clipped form is used only for the cache key; the server always receives the
			// original URL.
			json = m_server.requestJsonResponse(URL, false, null);
		}

		if (!TextUtils.isEmpty(json)) {
			ArrayList<POI> poilist = POI.POIListFromJson(json);
			if (poilist != null && updateCache) {
				m_cache.setLocalResource(clipedURL, json);
			}
			return poilist;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestNearByPOI returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * Always goes to the network and never caches. The reply is parsed with
	 * POIListWrapper.ObjectFromJson_2.
	 */
	public POIListWrapper requestSearchPOI(String URL) throws Exception {
		String json = m_server.requestJsonResponse(URL, false, null);

		if (!TextUtils.isEmpty(json)) {
			POIListWrapper wrapper = POIListWrapper.ObjectFromJson_2(json);
			return wrapper;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestSearchPOI returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * poiID goes to the parser alongside the JSON but is not part of the cache key, which is the
	 * URL alone. Two calls with the same URL and different poiID values read the same cached JSON,
	 * each parsed with its own poiID.
	 */
	public POIDetail requestPOIDetail(String URL, int poiID,
			boolean needCache, boolean updateCache) throws Exception {
		String json = null;

		if (needCache) {
			CacheObject cache = getLocalResource(URL);
			if (cache != null) {
				json = getLocalResource(URL).getJSonString();
			}
			if (json == null) {
				return null;
			}
		} else {
			json = m_server.requestJsonResponse(URL, false, null);
		}

		if (!TextUtils.isEmpty(json)) {
			POIDetail detail = POIDetail.POIDetailFromJson(poiID, json);
			if (detail != null && updateCache) {
				m_cache.setLocalResource(URL, json);
			}
			return detail;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestPOIDetail returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * One network call, no cache and no emptiness check. Parsing and any error handling are left
	 * to ActionResponse.ObjectFromJson.
	 */
	public ActionResponse requestCheckIn(String requestURL) throws Exception {
		String json = m_server.requestJsonResponse(requestURL, false, null);
		ActionResponse response = ActionResponse.ObjectFromJson(json);
		return response;
	}

	/**
	 * A null payload returns null before any network call, so callers must read null as nothing
	 * sent. Otherwise the bytes go through requestUploadData with false as the third argument,
	 * where requestUploadUserIcon passes true, and the reply is parsed as an ActionResponse.
	 */
	public ActionResponse requestUploadPhoto(String requestURL, byte[] data)
			throws Exception {
		if (data == null) {
			return null;
		}

		String json = m_server.requestUploadData(requestURL, data, false);
		ActionResponse response = ActionResponse.ObjectFromJson(json);
		return response;
	}

	/**
	 * Same flow as requestCheckIn: one network call whose unchecked reply goes to
	 * ActionResponse.ObjectFromJson. requestSendFeedback and requestSendRecord below follow it
	 * too.
	 */
	public ActionResponse requestAddPOI(String requestURL) throws Exception {
		String json = Server.getInstance().requestJsonResponse(requestURL,
				false, null);

		ActionResponse response = ActionResponse.ObjectFromJson(json);
		return response;
	}

	public ActionResponse requestSendFeedback(String requestURL)
			throws Exception {
		String json = Server.getInstance().requestJsonResponse(requestURL,
				false, null);
		ActionResponse response = ActionResponse.ObjectFromJson(json);
		return response;
	}

	/**
	 * Network only. The reply goes to GoogleCoordinate.GCoordFromJson with no emptiness check and
	 * no caching.
	 */
	public GoogleCoordinate requestGoogleCoordinate(String requestURL)
			throws Exception {
		String json = Server.getInstance().requestJsonResponse(requestURL,
				false, null);
		GoogleCoordinate coord = GoogleCoordinate.GCoordFromJson(json);
		return coord;
	}

	public ActionResponse requestSendRecord(String requestURL) throws Exception {
		String json = m_server.requestJsonResponse(requestURL, false, null);
		ActionResponse response = ActionResponse.ObjectFromJson(json);
		return response;
	}

	/**
	 * Returns true for status 100 and false for a null reply or one lacking a "response" field.
	 * Any other status throws HTTPException from isResponseValid instead of returning false.
	 */
	public Boolean requestSendMessage(String requestURL) throws Exception {
		String json = m_server.requestJsonResponse(requestURL, false, null);
		return isResponseValid(json);
	}

	/**
	 * Same three outcomes as requestSendMessage: true, false, or HTTPException.
	 */
	public Boolean requestClaimNewLaunch(String requestURL) throws Exception {
		String json = m_server.requestJsonResponse(requestURL, false, null);
		return isResponseValid(json);
	}

	/**
	 * Returns whatever integer Comment.CommentIDFromJson extracts from the reply; how failure is
	 * reported is up to that parser.
	 */
	public int requestSendComment(String requestURL) throws Exception {
		String json = m_server.requestJsonResponse(requestURL, false, null);
		return Comment.CommentIDFromJson(json);
	}

	/**
	 * Never throws. A null URL, a null reply, a status other than 100, or any exception while
	 * parsing or updating the user all produce false, with details logged only when
	 * UVANConfig.DEBUG is set. On status 100 the current user's two icon URLs are replaced by the
	 * "headIcon35" and "headIcon100" fields of the reply.
	 */
	public boolean requestUploadUserIcon(String requestURL, byte[] data) {
		if (requestURL == null) {
			if (UVANConfig.DEBUG) {
				Log.e(TAG, "null request in requestUploadUserIcon");
			}

			return false;
		}

		String json = m_server.requestUploadData(requestURL, data, true);

		if (json == null) {
			if (UVANConfig.DEBUG) {
				Log.e(TAG, "upload icon failed");
			}

			return false;
		}

		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();

			String response = jsonObj.getString("response");

			// Integer.valueOf on a non-numeric status throws NumberFormatException, which the
			// catch below turns into false.
			if (response != null && Integer.valueOf(response) == 100) {
				// Expects a current user to have been installed, for example by
				// requestAutoLoginSDT. headIcon35 is assigned before headIcon100 is read. If
				// "headIcon100" is missing, the user keeps the new 35 URL while the method returns
				// false.
				User currentUser = User.getCurrentUser();
				currentUser.m_headIcon35URL = jsonObj
						.getString("headIcon35");
				currentUser.m_headIcon100URL = jsonObj
						.getString("headIcon100");
				return true;
			} else {
				if (UVANConfig.DEBUG) {
					Log
							.e(
									TAG,
									"requestUploadUserIcon getHTTP response : "
											+ response
											+ "message = "
											+ jsonObj.getString("message"));
				}
				return false;
			}
		} catch (Exception exp) {
			if (UVANConfig.DEBUG) {
				Log.e(TAG, "requestUploadIcon e=" + exp.toString());
			}

			return false;
		}
	}

	/**
	 * Same cache-or-network pattern as requestNearByPOI, but convertClipURL receives the format
	 * "%.3f" instead of "%.2f". The clipped string is only the cache key; the raw URL goes to the
	 * server.
	 */
	public MapBarLocation requestCurrentLocation(String URL,
			boolean needCache, boolean updateCache) throws Exception {
		String json = null;

		String clipedURL = Util.convertClipURL(URL, "%.3f");

		if (needCache) {
			CacheObject cache = getLocalResource(clipedURL);
			if (cache != null) {
				json = cache.getJSonString();
			}

			if (json == null) {
				return null;
			}
		} else {
			json = m_server.requestJsonResponse(URL, false, null);
		}

		if (!TextUtils.isEmpty(json)) {
			MapBarLocation location = MapBarLocation.LocationFromJson(json);
			if (location != null && updateCache) {
				m_cache.setLocalResource(clipedURL, json);
			}
			return location;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestCurrentLocation returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * Plain cache-or-network pattern keyed by the raw URL and parsed with Feeds.feedFromJson.
	 */
	public Feeds requestFeed(String URL, boolean needCache, boolean updateCache)
			throws Exception {
		String json = null;

		if (needCache) {
			CacheObject cache = getLocalResource(URL);
			if (cache != null) {
				json = getLocalResource(URL).getJSonString();
			}

			if (json == null) {
				return null;
			}
		} else {
			json = m_server.requestJsonResponse(URL, false, null);
		}

		if (!TextUtils.isEmpty(json)) {
			Feeds feeds = Feeds.feedFromJson(json);
			if (feeds != null && updateCache) {
				m_cache.setLocalResource(URL, json);
			}
			return feeds;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException("requestFeed returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * hasMore is an array, so Feeds.feedListFromJson can write a paging flag into it for the
	 * caller. On a cached read the flag comes from the stored JSON. When a cache miss returns null
	 * the parser is never called, so the array keeps whatever the caller put in it.
	 */
	public ArrayList<Feeds> requestFeedList(String URL, boolean[] hasMore,
			boolean needCache, boolean updateCache) throws Exception {
		String json = null;

		if (needCache) {
			CacheObject cache = getLocalResource(URL);
			if (cache != null) {
				json = getLocalResource(URL).getJSonString();
			}

			if (json == null) {
				return null;
			}
		} else {
			json = m_server.requestJsonResponse(URL, false, null);
		}

		if (!TextUtils.isEmpty(json)) {
			ArrayList<Feeds> feeds = Feeds.feedListFromJson(json, hasMore);
			if (feeds != null && updateCache) {
				m_cache.setLocalResource(URL, json);
			}

			return feeds;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestFeedList returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * A null reply returns null without touching any counter. Status 100 returns the "counts"
	 * string and, as side effects, sets the static new-message, new-comment and new-fans counts on
	 * User. Any other status throws HTTPException carrying the reply's "message".
	 */
	public String requestUserNewsCount(String URL) throws Exception,
			HTTPException {
		String json = m_server.requestJsonResponse(URL, false, null);

		if (json == null) {
			return null;
		} else {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();

			String response = jsonObj.getString("response");

			if (response != null) {
				int code = Integer.valueOf(response);
				if (code == 100) {
					// "counts" is read first, so a reply missing it throws JSONException before
					// any User counter changes.
					String counts = jsonObj.getString("counts");

					// New messages count
					int newMsgCount = 0;
					// The message count is the sum of both fields only when both are present; if
					// either is missing it stays 0. Example: newSysMsgCount 2 and newMsgCount 3
					// give 5, but newMsgCount 3 alone gives 0.
					if (jsonObj.has("newSysMsgCount")
							&& jsonObj.has("newMsgCount")) {
						newMsgCount = jsonObj
								.getInt("newSysMsgCount")
								+ jsonObj.getInt("newMsgCount");
					}
					User.setMyNewMsgCount(newMsgCount);

					// New comments count
					int newCmtCount = 0;
					// A missing field sets the stored comment count to 0 rather than keeping its
					// previous value.
					if (jsonObj.has("newCmtCount")) {
						newCmtCount = jsonObj.getInt("newCmtCount");
						User.setMyNewCmtCount(newCmtCount);
					}
					User.setMyNewCmtCount(newCmtCount);

					// New fans count
					int newFansCount = 0;
					// The fans count follows the same rule and is set to 0 when the field is
					// absent.
					if (jsonObj.has("newFansCount")) {
						newFansCount = jsonObj.getInt("newFansCount");
					}
					User.setMyNewFansCount(newFansCount);

					return counts;
				} else {
					String errMsg = jsonObj.getString("message");
					throw new HTTPException(code, errMsg);
				}
			} else {
				if (UVANConfig.DEBUG) {
					throw new RuntimeException(
							"requestUserNewsCount returns error response");
				} else {
					throw new RuntimeException("service error");
				}
			}
		}
	}

	/**
	 * Cache-or-network pattern keyed by the raw URL. hasMore is passed to
	 * Person.PersonListFromJSon as in requestFeedList.
	 */
	public ArrayList<Person> requestPersonList(String URL, boolean[] hasMore,
			boolean needCache, boolean updateCache) throws Exception {
		String json = null;

		if (needCache) {
			CacheObject cache = getLocalResource(URL);
			if (cache != null) {
				json = getLocalResource(URL).getJSonString();
			}

			if (json == null) {
				return null;
			}
		} else {
			json = m_server.requestJsonResponse(URL, false, null);
		}

		if (!TextUtils.isEmpty(json)) {
			ArrayList<Person> personList = Person.PersonListFromJSon(json,
					hasMore);
			if (personList != null && updateCache) {
				m_cache.setLocalResource(URL, json);
			}
			return personList;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestPersonList returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * Network only, never cached. An empty reply throws the usual RuntimeException.
	 */
	public ArrayList<RecommendUser> requestRecommendUserList(String URL)
			throws Exception {
		String json = m_server.requestJsonResponse(URL, false, null);

		if (!TextUtils.isEmpty(json)) {
			ArrayList<RecommendUser> recommendUserlist = RecommendUser
					.RecommendUserListFromJSon(json);
			return recommendUserlist;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestRecommendUserList returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * Same flow as requestPersonList, parsed into PlaceData with hasMore passed to the parser.
	 */
	public ArrayList<PlaceData> requestPlaceList(String URL, boolean[] hasMore,
			boolean needCache, boolean updateCache) throws Exception {
		String json = null;

		if (needCache) {
			CacheObject cache = getLocalResource(URL);
			if (cache != null) {
				json = getLocalResource(URL).getJSonString();
			}

			if (json == null) {
				return null;
			}
		} else {
			json = m_server.requestJsonResponse(URL, false, null);
		}

		if (!TextUtils.isEmpty(json)) {
			ArrayList<PlaceData> placeList = PlaceData.PlaceDataListFromJSon(
					json, hasMore);
			if (placeList != null && updateCache) {
				m_cache.setLocalResource(URL, json);
			}

			return placeList;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestPlaceList returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * Same pattern for message groups. With needCache set, a miss returns null and the caller's
	 * hasMore array is left untouched.
	 */
	public ArrayList<MessageGroup> requestMessageList(String URL,
			boolean[] hasMore, boolean needCache, boolean updateCache)
			throws Exception {
		String json = null;

		if (needCache) {
			CacheObject cache = getLocalResource(URL);
			if (cache != null) {
				json = getLocalResource(URL).getJSonString();
			}

			if (json == null) {
				return null;
			}
		} else {
			json = m_server.requestJsonResponse(URL, false, null);
		}

		if (!TextUtils.isEmpty(json)) {
			ArrayList<MessageGroup> messageList = MessageGroup
					.MessageGroupListFromJSon(json, hasMore);
			if (messageList != null && updateCache) {
				m_cache.setLocalResource(URL, json);
			}

			return messageList;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestMessageList returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * The entry is written only after CommentListFromJSon returns non-null, so a reply the parser
	 * turns into null is never cached.
	 */
	public ArrayList<Comment> requestCommentList(String URL, boolean[] hasMore,
			boolean needCache, boolean updateCache) throws Exception {
		String json = null;

		if (needCache) {
			CacheObject cache = getLocalResource(URL);
			if (cache != null) {
				json = getLocalResource(URL).getJSonString();
			}

			if (json == null) {
				return null;
			}
		} else {
			json = m_server.requestJsonResponse(URL, false, null);
		}

		if (!TextUtils.isEmpty(json)) {
			ArrayList<Comment> commentList = Comment.CommentListFromJSon(json,
					hasMore);
			if (commentList != null && updateCache) {
				m_cache.setLocalResource(URL, json);
			}

			return commentList;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestCommentList returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * Returns a single MessageListWrapper rather than a list. It is cached and parsed like the
	 * list methods, with hasMore passed to MessageListWrapper.MessageGroupFromJson.
	 */
	public MessageListWrapper requestMessageGroup(String URL, boolean[] hasMore,
			boolean needCache, boolean updateCache) throws Exception {
		String json = null;

		if (needCache) {
			CacheObject cache = getLocalResource(URL);
			if (cache != null) {
				json = getLocalResource(URL).getJSonString();
			}

			if (json == null) {
				return null;
			}
		} else {
			json = m_server.requestJsonResponse(URL, false, null);
		}

		if (!TextUtils.isEmpty(json)) {
			MessageListWrapper group = MessageListWrapper
					.MessageGroupFromJson(json, hasMore);
			if (group != null && updateCache) {
				m_cache.setLocalResource(URL, json);
			}

			return group;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException(
						"requestMessageGroup returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	/**
	 * Delegates to the shared RemoteResourceFetcher and returns no data itself. The observer
	 * methods below register with that same fetcher.
	 */
	public void request(String url) throws Exception {
		m_resourceFetcher.fetch(url);
	}

	/**
	 * The registration lives on the static fetcher, not on this object. Remove an observer with
	 * deleteObserver or deleteObservers once it no longer needs results.
	 */
	public void addObserver(Observer observer) {
		m_resourceFetcher.addObserver(observer);
	}

	public void deleteObserver(Observer observer) {
		m_resourceFetcher.deleteObserver(observer);
	}

	/**
	 * Clears the observers of the shared fetcher, including any added by other callers.
	 */
	public void deleteObservers() {
		m_resourceFetcher.deleteObservers();
	}

	/**
	 * Gate for JSON cache reads: returns null for a null id or when UVANConfig.DBG_USE_CACHE is
	 * false, and otherwise whatever the cache holds for the id. requestBitmap and the write and
	 * remove paths call m_cache directly and are not affected by that flag.
	 */
	public CacheObject getLocalResource(String id) {
		CacheObject cache = null;

		if (id != null && UVANConfig.DBG_USE_CACHE) {
			cache = m_cache.getCache(id);
		}

		return cache;
	}

	/**
	 * Passes writeFlash through unchanged, while the request methods above call the two-argument
	 * form on the cache.
	 */
	public void setLocalResource(String id, Object data, boolean writeFlash) {
		m_cache.setLocalResource(id, data, writeFlash);
	}

	/**
	 * Removes the entry for id straight from the cache, regardless of DBG_USE_CACHE.
	 */
	public void removeLocalResource(String id) {
		m_cache.removeCache(id);
	}

	/**
	 * Cache-or-network pattern keyed by the raw URL and parsed with
	 * StampsData.StampsDataListFromJson. Unlike the list methods above, it takes no hasMore
	 * argument.
	 */
	public ArrayList<StampsData> requestStampsList(String URL,boolean needCache,boolean updateCache) throws Exception {
		String json = null;

		if(needCache) {
			CacheObject cache = getLocalResource(URL);
			if(cache != null) {
				json = cache.getJSonString();
			}

			if(json == null) {
				return null;
			}
		} else {
			json = m_server.requestJsonResponse(URL,false,null);
		}

		if (!TextUtils.isEmpty(json)) {
				ArrayList<StampsData> stampslist = StampsData.StampsDataListFromJson(json);
			if(stampslist != null && updateCache) {
				m_cache.setLocalResource(URL, json);
			}
			return stampslist;
		} else {
			if (UVANConfig.DEBUG) {
				throw new RuntimeException("requestStampsList returns error response");
			} else {
				throw new RuntimeException("service error");
			}
		}
	}

	
	/**
	 * Holds the lazily created instance. It is package-private, so code in this package can read
	 * it directly without going through getInstance.
	 */
	static ResourceManager m_instance = null;

	private static String TAG = "ResourceManager";
	/**
	 * Static so requestBitmap's placeholder decode can reach it. It stays null until
	 * setApplication runs.
	 */
	private static Application m_application = null;

	/**
	 * Filled in the constructor from Server.getInstance(). Several methods call
	 * Server.getInstance() directly instead of using this field.
	 */
	private Server m_server;
	/**
	 * Static, yet assigned from UVANCache.getInstance() in the constructor. Instances come only
	 * from that constructor, so it is set before any instance method uses it.
	 */
	private static UVANCache m_cache;

	/**
	 * The fetcher behind request and the observer methods, built in the constructor over the same
	 * cache instance.
	 */
	static RemoteResourceFetcher m_resourceFetcher;

}
