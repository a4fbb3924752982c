/*
 * Reads the serving cell from the telephony service and, when it passes the ID checks, fills a
 * LocationInfo2 with it and its neighbouring cells. collectCellInfo takes a GSM or CDMA branch by
 * phone type and builds one UploadRecord for the serving cell. It stores that record as
 * data.detail, then stores a list holding it plus one record per usable neighbour as data.items.
 * The static initializer looks up getLac on NeighboringCellInfo once by reflection, and readLac is
 * called only when that lookup succeeded; otherwise neighbours get lac -1. Any exception is
 * swallowed, leaving data filled only as far as it got.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CellInfoCollector {

  /**
   * Reflective handle to NeighboringCellInfo.getLac, set by the static initializer; it stays null
   * when the method is absent, and then neighbour LACs are never read.
   */
  private static Method getLacMethod = null;
  
  /**
   * Invokes the cached getLac on info; if the invocation throws or access is refused, the -1
   * default is returned.
   */
  private static int readLac(NeighboringCellInfo info) {
    int lac = -1;
    try {
      lac = (Integer) getLacMethod.invoke(info);
    } catch (InvocationTargetException e) {
    } catch (IllegalAccessException e) {
    }
    
    return lac;
  }
  
  /**
   * Writes into data only when a serving cell was found: detail and items stay untouched if the
   * phone type is neither GSM nor CDMA, or if the IDs fail the checks below.
   */
  public static void collectCellInfo(Context context, LocationInfo2 data) {
    try {
      UploadRecord cellData = null;
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (tm != null) {
        int type = tm.getPhoneType();
        if (type == TelephonyManager.PHONE_TYPE_GSM) {
          GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
          if (location != null) {
            int cid = location.getCid();
            int lac = location.getLac();
            // A GSM cell counts only when both cid and lac are positive; for example cid 0 or lac
            // -1 yields no record and so no neighbour list either.
            if (cid > 0 && lac > 0) {
              cellData = new UploadRecord();
              cellData.type = 1;
              String simOperator = tm.getSimOperator();
              // The SIM operator string splits into its first three characters as mcc and the rest
              // as mnc; six characters give 3 + 3, and fewer than five leave both unset.
              if (simOperator != null && simOperator.length() >= 5) {
                cellData.mcc = simOperator.substring(0, 3);
                cellData.mnc = simOperator.substring(3, simOperator.length());
              }
              cellData.cid = String.valueOf(cid);
              cellData.lac = String.valueOf(lac);
              cellData.rssi = String.valueOf(99);
            }
          }
        } else if (type == TelephonyManager.PHONE_TYPE_CDMA) {
          CountProvider cp = null;

          // Below SDK level 5 no CDMA reader is built, so cp stays null and the CDMA branch
          // records nothing.
          if(android.os.Build.VERSION.SDK_INT < 5){
            cp = null;
          }
          else {
              cp = new CdmaCellInfo(tm);
          }

          if (cp != null) {
            int sId = cp.getTertiaryCount();
            int nId = cp.getSecondaryCount();
            int bsId = cp.getPrimaryCount();
            // Unlike GSM, one positive ID out of the three is enough to accept the CDMA cell.
            if (sId > 0 || nId > 0 || bsId > 0) {
              cellData = new UploadRecord();
              cellData.type = 2;
              String simOperator = tm.getSimOperator();
              if (simOperator != null && simOperator.length() >= 5) {
                cellData.mcc = simOperator.substring(0, 3);
                cellData.mnc = simOperator.substring(3, simOperator.length());
              }
              cellData.systemId = String.valueOf(sId);
              cellData.networkId = String.valueOf(nId);
              cellData.baseStationId = String.valueOf(bsId);
              cellData.rssi = String.valueOf(99);
            }
          }
        }

        // The serving cell is the first entry of items; neighbours follow in the order the
        // telephony service returns them.
        if (cellData != null) {
          ArrayList<UploadRecord> items = new ArrayList<UploadRecord>();
          items.add(cellData);

          data.detail = cellData;

          List<NeighboringCellInfo> infos = tm.getNeighboringCellInfo();
          if (infos != null && infos.size() > 0) {

            for(int i = 0; i < infos.size(); i++) {
              NeighboringCellInfo info = infos.get(i);
              int cid = info.getCid();
              int lac = -1;
              UploadRecord otherCellData = null;
              
              if(getLacMethod != null) {
                try {
                  lac = readLac(info);
                } catch (Exception e) {
                  // ignore.
                }
              }
              
              // A neighbour is dropped only when both cid and lac are negative; cid 1234 with lac
              // -1 still produces a record.
              if(cid < 0 && lac < 0) {
                String chkInfo = "discard, cid : " + cid + ", lac : " + lac;
                continue;
              }
              
              otherCellData = new UploadRecord();
              otherCellData.type = 1;
              // Neighbours take mcc and mnc from the serving cell and are typed 1 even when the
              // serving cell came from the CDMA branch.
              otherCellData.mcc = cellData.mcc;
              otherCellData.mnc = cellData.mnc;
              otherCellData.cid = String.valueOf(cid);
              otherCellData.lac = String.valueOf(lac);
              otherCellData.rssi = String.valueOf(info.getRssi());
              items.add(otherCellData);
            }
          }
          
          data.items = items;
        }
      }
    } catch (Exception e) {
    }
  }
  
  static {
    // Runs once at class load; a NoSuchMethodException is swallowed and leaves getLacMethod null.
    try {
      getLacMethod = NeighboringCellInfo.class.getMethod("getLac");
    } catch (NoSuchMethodException e) {
      String chkInfo = "API < 5," + e;
    }
  }
}
