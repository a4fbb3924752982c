/*
 * Result type holding one row's brands, cast to Brand when read.
 */
package unnamed;

import java.util.ArrayList;

public class BrandList extends BaseResult {
    public ArrayList brands;
    
    public BrandList() {
    }

}
