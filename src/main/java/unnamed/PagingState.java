/*
 * Mutable paging state; scale starts at -1, other fields 0.
 */
package unnamed;

public class PagingState {
	public int page = 0;
	public int pageSize = 0;
	public int total = 0;
	public float scale = -1.0f;
	public int mode = 0;
	
	public PagingState() {
		
	}
}
