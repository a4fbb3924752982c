package unnamed;

import com.quararex.qieke.basetype.OrderInfo;

/**
 * Reply carrying one order.
 */
public class OrderInfoResult {

	public ServerResponse response;
	public OrderInfo order;
}
