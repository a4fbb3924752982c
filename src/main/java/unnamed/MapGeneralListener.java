/*
 * Map SDK general listener whose network-state and permission-state callbacks ignore the state
 * they receive.
 */
package unnamed;

import com.baidu.mapapi.MKGeneralListener;

public class MapGeneralListener
    implements MKGeneralListener
{

    public MapGeneralListener()
    {
    }

    public void onGetNetworkState(int state)
    {
    }

    public void onGetPermissionState(int state)
    {
    }
}
