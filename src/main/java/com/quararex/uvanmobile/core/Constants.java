/*
 * Constant values shared across the app: server status codes, "unknown" sentinels, request
 * endpoints, activity request and result codes, intent extra keys, menu IDs, touch states, widget
 * message codes, feed types and page sizes. Primitive and String fields are compile-time
 * constants, so each class that uses them keeps its own copy of the value, and a change takes
 * effect only after those classes are rebuilt.
 */
package com.quararex.uvanmobile.core;

/**
 * Every field declared in an interface is implicitly public, static and final, so the fields below
 * without modifiers are constants just like the ones that spell them out.
 */
public interface Constants {

	/** 与服务器通信时使用的客户端类型 */
    int APP_CLIENT_TYPE = 2;
	
	/** 程序名称 */
	public static final String appName = "UVANMOBILE";
	
	/** 默认的log文件名 */
	public static final String DEFAULT_LOG_NAME = "default_log.txt";

	/** 发送log的默认接收人 */
	public static final String[] DEFAULT_SEND_LOG_EMAIL_RECIPIENT = { 
        "recipient1@mail.example", 
        "recipient2@mail.example", 
        "recipient3@mail.example" 
     };
	
	/** 发送log的默认抄送人 */
	public static final String[] DEFAULT_SEND_LOG_EMAIL_CCS = {
        "cc1@mail.example", 
        "cc2@mail.example" 
     };
	
    /**
     * Status code for a successful server reply; the failure codes below continue from it at 101
     * to 108 and then 110, with no 109 defined.
     */
    int k_HTTP_RESPONSE_OK = 100;
    /**
     * Key strings for the auto-login ID and session ID; writer and reader must use the same text,
     * so changing a value means anything already kept under the old text is no longer found.
     */
    String k_AUTO_LOGIN_AUTOID = "autoLoginAutoID";
    String k_AUTO_LOGIN_SESSIONID = "autoLoginSessionID";
    
	
	/** 自动登录 */
    int AUTO_LOGIN = 1; // Let system auto login
    /** 最大文本输入 */
    int MAX_TEXT_NUMBER = 140; // 最多文字
    
    /** 是否可以自动登录的key */
    String k_CAN_AUTO_LOGIN = "canAutoLogin";
    
    int RESULT_CHECK_FEED = 10;// 查看
    
    /**
     * Failure codes matched against the server's status; 107 and 108 carry the same meaning, so
     * code handling a wrong password has to test for both values.
     */
    int k_HTTP_RESPONSE_API_FAILED = 101;  
    int k_HTTP_RESPONSE_API_EXCEPTION = 102;
    int k_HTTP_RESPONSE_USER_LOCKED = 103;   // 服务器端返回的账号被锁定
    int k_HTTP_RESPONSE_USER_UNACTIVE = 104; // 服务器端返回的账号未激活
    int k_HTTP_RESPONSE_PARAM_INVALID = 105; // 服务器端返回的参数错误
    int k_HTTP_RESPONSE_USER_NOT_LOGIN = 106;
    int k_HTTP_RESPONSE_PASSWORD_ERROR = 107; // 密码错误。
    int k_HTTP_RESPONSE_PASSWORD_ERROR2 = 108; // 密码错误。
    int k_HTTP_RESPONSE_CUSTOM = 110;
	
	/**
	 * 程序中用于POI ID时表示不合法的POI ID的静态常量。
	 */    
	int k_INVALID_POI_ID = -1;
	
	
	/**
	 * Like k_INVALID_POI_ID, these use -1 as the "not set" value, so a real user ID or type code
	 * can never be -1 without being read as missing.
	 */
	int k_INVALID_USER_ID = -1;
    int k_UNKNOWN_POI_TYPE = -1;
    int k_UNKNOWN_POI_REPORT_TYPE = -1; // 上报的POI类型中的未知类型
	
	/**
	 * -9999.0 lies far outside valid latitudes (-90 to 90) and longitudes (-180 to 180), so it can
	 * mark a missing coordinate without colliding with a real one.
	 */
	float k_LOCATION_UNKNOWN = -9999.0f;
	
	/**
	 * 缓冲池大小。
	 */
	int k_BUFFER_SIZE = 4 * 1024;
	

	/**
	 * 地图上显示的POI标注数量阈值。
	 */
	int k_MAP_ANNOTATION_THRESHOLD = 10;
	
	/**
	 * 未知速度为0。
	 */
	float k_SPEED_UNKNOWN = (float) 0.0;
	
	/**
	 * 未知精度。
	 */
	float k_ACCURACY_UNKOWN = 9999.0f;
	
	

	/**
	 * The wildcard subtype matches any image format, such as image/jpeg or image/png, when used as
	 * a content-type filter.
	 */
	String MIME_TYPE_IMAGE = "image/*";

	/**
	 * A request code identifies which screen was started, while the RESULT_ values identify what
	 * the returning screen reports; RESULT_QUIT_APP reuses 100, the same number as
	 * REQUEST_CODE_FOR_GET_CHAT_LIST, so the two are told apart only by which argument they arrive
	 * in.
	 */
	final static int REQUEST_CODE_FOR_GET_CHAT_LIST	= 100; //查看消息页面返回
    final static int RESULT_UPDATE_HEADICON = 101;//更新头像
    final static int RESULT_UPDATE_PAGE_MINE = 102;//更新“我的”页，好友在线状态
    final static int RESULT_JUMP_TO_LOGIN_IN = 103;//回到登录页
    final static int RESULT_FILL_EMAIL = 104;//填写邮箱
    final static int RESULT_QUIT_APP = 100; //退出程序
	
    
    // 请求
    String k_REQUEST_LOGIN_SDO_USER_URL = "http://mobile.service.example/?method=loginSdoUser";
    /**
     * These endpoints share one host and differ only in the value of the method query parameter,
     * so that value alone distinguishes one operation from another.
     */
    String k_REQUEST_REG_SITE_USER_URL = "http://mobile.service.example/?method=regSiteUser";
    String k_REQUEST_LOGIN_SITE_USER_MAGIC_URL = "http://mobile.service.example/?method=loginSiteUserMagic";
    String k_REQUEST_ACTIVATE_USER_URL = "http://mobile.service.example/?method=activateUser";
    String k_REQUEST_LOGIN_SDT_URL = "http://mobile.service.example/?method=login";
    String k_REQUEST_AUTOLOGIN_SDT_URL = "http://mobile.service.example/?method=autoLogin";
    String k_REQUEST_LOGIN_OUT_URL = "http://mobile.service.example/?method=loginOut";
    String k_REQUEST_ADDPOI = "http://mobile.service.example/?method=addCustomPOI"; //自定义POI
    /**
     * Unlike the others, this address uses a separate host with an explicit port and carries no
     * method parameter.
     */
    String k_REQUEST_DYNAMIC_KEY_URL = "http://passport.service.example:7000";
    String k_REQUEST_GET_MESSAGE_LIST_URL= "http://mobile.service.example/?method=getMessageUserList";//获得聊天列表
    String k_REQUEST_GET_MESSAGE_DETAIL_LIST_URL = "http://mobile.service.example/?method=getChatList";//获得聊天详细列表
    String k_REQUEST_SEND_MESSAGE_URL = "http://mobile.service.example/?method=sendMessage";//发私信
    String k_REQUEST_GET_FFEDCOMMENT_URL = "http://mobile.service.example/?method=getFeedCommentList";//获得POI评论
    String k_REQUEST_SEND_COMMENT_URL = "http://mobile.service.example/?method=sendCommentReply";//发评论
    String k_REQUEST_GET_NEWS_COUNT_URL = "http://mobile.service.example/?method=getMyAllCount";
    String k_REQUEST_GET_GOOGLE_COORDINATE = "http://mobile.service.example/?method=getGoogleCoordinate";//获得Google坐标
    String k_REQUEST_GET_COMMENT_USER_LIST_URL= "http://mobile.service.example/?method=getCommentUserList";//获得评论列表
    String k_REQUEST_GET_FEED_BY_TARGETID_URL = "http://mobile.service.example/?method=getFeedByTargetID";//获得feed信息
    String k_REQUEST_GET_STREET = "http://mobile.service.example/?method=getStreet";//获得街道信息
    String k_REQUEST_GET_FOLLOWINGS_LIST_URL =  "http://mobile.service.example/?method=getMyAttentionList";//获得我关注的人
    String k_REQUEST_GET_USER_STAMPS_URL =  "http://mobile.service.example/?method=getStampList";//获得图章
    String k_REQUEST_GET_RECOMMEND_USER_URL=  "http://mobile.service.example/?method=getRemUsers";//获得推荐好友列表
    String k_REQUEST_ADD_FOLLOWINGS_URL = "http://mobile.service.example/?method=addAttentions";//添加多个关注
    String k_REQUEST_GET_MY_FOLLOWING_FEEDS_URL = "http://mobile.service.example/?method=getMyAttentionFeeds";//我关注的人的feed列表
    String k_REQUEST_ADD_FOLLOWING_URL = "http://mobile.service.example/?method=addAttention";//添加关注
    String k_REQUEST_GET_POI_LIST_URL = "http://mobile.service.example/?method=getPoiList";//查询附近的POI
    String k_REQUEST_GET_POIDETAIL = "http://mobile.service.example/?method=getPoiDetail";//获取POI详情
    String k_REQUEST_GET_OTHERUSER_URL = "http://mobile.service.example/?method=getUser";//其他好友信息
    String k_REQUEST_UPLOAD_ICON = "http://mobile.service.example/?method=uploadUserIcon";//上传图像
    String k_REQUEST_GET_USERFEEDS_URL = "http://mobile.service.example/?method=getUserFeedList";//好友相册
    String k_REQUEST_GET_FANS_URL = "http://mobile.service.example/?method=getMyFansList";//我的粉丝
    String k_REQUEST_SEARCH_POI = "http://mobile.service.example/?method=searchNearByPoi";//搜索POI
    String k_REQUEST_SEND_FEEDBACK = "http://mobile.service.example/?method=feedback";//用户反馈
    String k_REQUEST_SEND_RECORD = "http://mobile.service.example/?method=record";
    String k_REQUEST_DO_CHECKIN = "http://mobile.service.example/?method=checkIn";//POI签到
    String k_REQUEST_REMOVE_FAN_URL = "http://mobile.service.example/?method=removeFans";//切断粉丝
    String k_REQUEST_REMOVE_FOLLOWING_URL = "http://mobile.service.example/?method=removeAttention";//取消关注
    String k_REQUEST_GET_USER_DEMESNES_URL = "http://mobile.service.example/?method=getUserDemesne";//好友领地
    String k_REQUEST_UPLOAD_PHOTO = "http://mobile.service.example/?method=uploadPhoto";//上传照片
    String k_REQUEST_GET_POIFEEDS = "http://mobile.service.example/?method=getPoiFeeds";
    String k_REQUEST_CLAIM_NEW_LAUNCH = "http://mobile.service.example/?method=doChannel";
    String k_REQUEST_CHECK_EMAIL_URL = "http://mobile.service.example/?method=checkEmail";//检查邮箱是否被注册


    String KEY_SENDMESSAGE_TEMP = "KEY_SENDMESSAGE_TEMP";    
    String KEY_SENDCOMMENT_TEMP = "KEY_SENDMESSAGE_TEMP_";
    
    int NEWS_TO_LOAD_PER_PAGE = 50;//APP获取数据的条目
    int FEED_TO_LOAD_PER_PAGE = 20;//APP获取数据的条目
    int PLACE_TO_LOAD_PER_PAGE = 20;//APP获取数据的条目
    int MESSAGE_TO_LOAD_PER_PAGE = 10;//消息加载的条目
    int COMMENT_TO_LOAD_PER_PAGE = 10;//评论加载的条目
    int USER_TO_LOAD_PER_PAGE = 20;//用户加载的条目

    
    /** POI搜索的默认半径 */
    int DEAFAULT_SEARCH_RADIUS = 1000;
 
    /** POI搜索的默认类型。 */
	int DEAFAULT_SEARCH_CATEGORY = -1;
        
	
    /*----------------------------------- IDs and Constants---------------------------------- */
	int MENU_ID_REFRESH = 1;
	/**
	 * Menu item IDs run from 1 to 11 with 7 unused; each must stay unique within a menu so the
	 * selected item can be identified by its ID.
	 */
	int MENU_ID_SETTING = 2;	
	int MENU_ID_BACK_TO_TOP = 3;	
	int MENU_ID_SAVE_PIC = 4;
	int MENU_ID_SENDMESSAGE= 5;
	int MENU_ID_FOLLOWING= 6;
	int MENU_ID_MODE= 8;
	int MENU_ID_SEARCH= 9;
	int MENU_ID_FILTER= 10;
	int MENU_ID_ADDPOI = 11;
	
    /*----------------Intent Extra Parameter keys ---------------------- */
    
    String INTENT_PARAM_STAMP = "FROM_STAMP";    
    /**
     * A value put under one of these key strings can only be read back with the same string, so
     * sender and receiver should both use the constant. Several values differ from their names
     * (INTENT_PARAM_POI_PRE_MODE is "FROM_AR_MODE"), and only the value matters at run time.
     */
    String INTENT_PARAM_LAST_LORDID ="LANDLORDID"; //最近一次访问的领主id
    String INTENT_PARAM_TARGETID = "TARGET_ID";
    String INTENT_PARAM_USERID = "USERID";
    String INTENT_PARAM_SDOSN = "SDOSN";
    String INTENT_PARAM_FEED = "FEED";
    String INTENT_PARAM_MYNEWMSG_CNT = "INTENT_PARAM_MYNEWMSG_CNT";
    String INTENT_PARAM_MYNEWCMT_CNT = "INTENT_PARAM_MYNEWCMT_CNT";
    String INTENT_PARAM_EMAIL = "EMAIL";
    String INTENT_PARAM_PASSWORD = "PASSWORD";
    String INTENT_PARAM_USERNAME = "USERNAME";
    String INTENT_PARAM_POINAME = "POINAME";
    String INTENT_PARAM_POIDESCRIPTION ="POIDESCRIPTION";
    String INTENT_PARAM_POIPHONE ="POIPHONE";
    String INTENT_PARAM_POIADDRESS ="POIADDRESS";
    String INTENT_PARAM_POIADD_NAME= "INTENT_PARAM_POIADD_NAME";
    String INTENT_PARAM_POIID = "POI_ID";
    String INTENT_PARAM_THUMBURL = "THUMB_RUL";
    String INTENT_PARAM_LATITUDE ="LAT";
    String INTENT_PARAM_LONGITUDE ="LNG";
    String INTENT_PARAM_POI_PRE_MODE = "FROM_AR_MODE"; 
    String INTENT_PARAM_IMAGEURI = "IMAGE_URI";
    String INTENT_PARAM_BITMAP_BYTE_ARRAY = "BITMAP_BYTE_ARRAY";
    String INTENT_PARAM_COMMENT = "COMMENT";
	String INTENT_PARAM_THUMBURL_LIST = "THUMB_URL_LIST";
	String INTENT_PARAM_BIG_IMAGE_URL = "BIG_IMAGE_RUL";
	String INTENT_PARAM_BIG_IMAGE_URL_LIST = "BIG_IMAGE_URL_LIST";
	String INTENT_PARAM_CUR_POSITION = "INTENT_PARAM_CUR_POSITION";
    String INTENT_PARAM_POI_FILTER_DISTANCE = "FILTER_DIS";
    String INTENT_PARAM_POI_FILTER_CATEGORY = "FILTER_DISCATE";
	String INTENT_PARAM_FILL_EMAIL = "FILL_EMAIL";
    
    String INTENG_PARAM_POI_MAP_VIEW = "com.quararex.uvanmobile.poi_mapview"; // 地图详情
    String INTENG_PARAM_POI_DETAIL = "com.quararex.uvanmobile.poi_detail";// POI详情  

    // touch状态
	int TOUCH_STATE_NONE = 0; //无动作
	/**
	 * Touch states for one gesture, numbered in the order they occur: none 0, down 1, moving 2, up
	 * 3.
	 */
	int TOUCH_STATE_DOWN = 1; //点击
	int TOUCH_STATE_MOVING = 2; //移动
	int TOUCH_STATE_UP = 3; //释放
	
	// widget 消息
	int WIDGET_MESSAGE_LOAD_MORE = 200; //读取更多
	/**
	 * Widget message codes start at 200, clear of the 100 range used for the HTTP status and
	 * activity codes, so they do not overlap those numbers.
	 */
	int WIDGET_MESSAGE_LOAD_THUMB = 201; //读取缩略
	int WIDGET_MESSAGE_USER_NOT_LOGIN = 202; //用户未登录
	int WIDGET_MESSAGE_CLEAR_NEW_COUNT = 203; //清除新消息数目    
	// Feed Type
	int FEED_TYPE_UNKNOWN = 0;
	/**
	 * Feed type codes are not contiguous (1, 2, 4, 11, 17, 18, 19); values in that range with no
	 * constant here are unnamed, and 100 and 101 sit well above the rest.
	 */
	int FEED_TYPE_COMMON_NOTE = 1;
	int FEED_TYPE_NEW_TOPIC = 2;
	int FEED_TYPE_CHECK_IN = 4;
	int FEED_TYPE_SEND_PHOTO = 11;
	int FEED_TYPE_GET_STAMPS = 17;
	int FEED_TYPE_BECOME_LORD = 18;
	int FEED_TYPE_ADD_POI = 19;
	int FEED_TYPE_CURRENT_LORD = 100; // 领主领地信息标记feed
	int FEED_TYPE_TAILVIEW = 101;// 列表所以项目都加载完的END
	
	int ACT_TYPE_COUNT = 6;
	
}
