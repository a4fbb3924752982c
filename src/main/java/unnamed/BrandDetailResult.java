package unnamed;

import com.quararex.qieke.basetype.Brand;

/**
 * Reply carrying one brand.
 */
public class BrandDetailResult {

	public ServerResponse response;
	public Brand brand;
}
