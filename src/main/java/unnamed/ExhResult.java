package unnamed;

import com.quararex.qieke.basetype.ExchangePhone;

import java.util.Map;

/**
 * Reply carrying the phone exchanges, by key.
 */
public class ExhResult {

	public ServerResponse response;
	public Map<String, ExchangePhone> data;
}
