package unnamed;

import com.quararex.uvanmobile.basetype.UVANObject;

/**
 * Base of the server replies that the old models parse (ActionResponse, Feeds, POIDetail).
 */
public class BaseResponse extends UVANObject {
}
