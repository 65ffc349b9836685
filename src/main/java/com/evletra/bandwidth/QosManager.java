/*
 * Implements BandwidthController by sending numbered commands through
 * RouterLoginManager.queryIfDeviceKnown and reading the maps in each Response. tryApply sends one
 * rule as an ordered list of key/value RequestParams. getTasks reads the RuleIP list and four
 * bandwidth lists back into BandwidthRule objects matched by position. getName returns "1" when
 * the status shows QoSCtrl on and enough total bandwidth. release and isRunning change router
 * state without reading rules into objects, and the class keeps no state of its own: the router IP
 * string comes from the BandwidthControlData singleton.
 */
package com.evletra.bandwidth;

import com.evletra.bandwidthcontrol.BandwidthControlData;
import com.evletra.app.RequestParams;
import com.evletra.app.Response;
import com.evletra.app.ResultItem;
import com.evletra.login.flow.RouterLoginManager;
import com.evletra.report.ExceptionReporter;
import com.evletra.router.RouterManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class QosManager implements BandwidthController {

  /**
   * Keys of the per-rule lists read from the 1127 response in getTasks and isRunning; each list
   * holds one entry per rule, aligned by index.
   */
  private static final String KEY_MIN_DOWN_BAND_WIDTH = "MinDownBandWidth";
  private static final String KEY_MAX_DOWN_BAND_WIDTH = "MaxDownBandWidth";
  private static final String KEY_MIN_UP_BAND_WIDTH = "MinUpBandWidth";
  private static final String KEY_MAX_UP_BAND_WIDTH = "MaxUpBandWidth";
  private static final String KEY_RULE_IP = "RuleIP";

  /**
   * Parameter keys sent by tryApply, passed exactly as spelled, mixing capitalised and snake_case
   * forms.
   */
  private static final String ADD_PARAM_KEY_START_IP = "StartIP";
  private static final String ADD_PARAM_KEY_END_IP = "EndIP";
  private static final String ADD_PARAM_KEY_MODE = "Mode";
  private static final String ADD_PARAM_KEY_BANDWIDTH = "BandWidth";
  private static final String ADD_PARAM_KEY_MIN_DOWN_BANDWIDTH = "min_down_band_width";
  private static final String ADD_PARAM_KEY_MAX_UP_BANDWIDTH = "max_up_band_width";
  private static final String ADD_PARAM_KEY_MIN_UP_BANDWIDTH = "min_up_band_width";

  /**
   * Keys read from the 1130 status response in getName; TotalbandWidth is also the key that
   * release writes.
   */
  private static final String STATUS_KEY_QOS_CONTROL = "QoSCtrl";
  private static final String STATUS_KEY_TOTAL_BANDWIDTH = "TotalbandWidth";

  /**
   * Threshold in getName and the value release writes, so after release the total sits exactly at
   * the threshold, which the check does not count as too low.
   */
  private static final int MIN_AVAILABLE_BANDWIDTH = 100000;

  @Override
  public final boolean tryApply(BandwidthRule rule) {
    // Parameters go out in this order: start, end, mode, max down, min down, min up, max up.
    ArrayList params = new ArrayList();

    // StartIP
    RequestParams startIpParam = new RequestParams();
    startIpParam.key = ADD_PARAM_KEY_START_IP;
    // The rule's start and end are appended to the router IP string by plain concatenation, so
    // they must hold only the part that completes that string.
    startIpParam.value = BandwidthControlData.GetInstance().GetRouterIp() + rule.startIp;
    params.add(startIpParam);

    // EndIP
    RequestParams endIpParam = new RequestParams();
    endIpParam.key = ADD_PARAM_KEY_END_IP;
    endIpParam.value = BandwidthControlData.GetInstance().GetRouterIp() + rule.endIp;
    params.add(endIpParam);

    // Mode
    RequestParams modeParam = new RequestParams();
    modeParam.key = ADD_PARAM_KEY_MODE;
    modeParam.value = "2";
    params.add(modeParam);

    // BandWidth
    RequestParams bandWidthParam = new RequestParams();
    bandWidthParam.key = ADD_PARAM_KEY_BANDWIDTH;
    // BandWidth carries the rule's maximum download value; no other key sends the max down value.
    bandWidthParam.value = rule.maxDownBandwidth;
    params.add(bandWidthParam);

    // min_down_band_width
    RequestParams minDownParam = new RequestParams();
    minDownParam.key = ADD_PARAM_KEY_MIN_DOWN_BANDWIDTH;
    minDownParam.value = rule.minDownBandwidth;
    params.add(minDownParam);

    // min_up_band_width
    RequestParams minUpParam = new RequestParams();
    minUpParam.key = ADD_PARAM_KEY_MIN_UP_BANDWIDTH;
    minUpParam.value = rule.minUpBandwidth;
    params.add(minUpParam);

    // max_up_band_width
    RequestParams maxUpParam = new RequestParams();
    maxUpParam.key = ADD_PARAM_KEY_MAX_UP_BANDWIDTH;
    maxUpParam.value = rule.maxUpBandwidth;
    params.add(maxUpParam);

    // A non-null failed response waits 500 ms and resends the same params once. A null first
    // response is not retried and yields false, as does an interrupted sleep.
    Response response = RouterLoginManager.queryIfDeviceKnown(1305, params);
    boolean result = false;
    if(null != response) {
      if(!response.success) {
        //如果返回失败，等待500毫秒后重试一次
        try {
          Thread.sleep(500);
          response = RouterLoginManager.queryIfDeviceKnown(1305, params);
          if(null != response) {
            result = response.success;
          }
        } catch (InterruptedException e) {
          // 被中断时不再重试，返回false
        }

      } else {
        result = response.success;
      }
    }

    return result;
  }

  @Override
  public final boolean isRunning() {
    // Sends 1406, pauses, then reads the rules with 1127 (the query getTasks uses) and sends 1406
    // a second time only if RuleIP still lists entries.
    RouterLoginManager.queryIfDeviceKnown(1406, null);
    //先释放，等待500毫秒后查询，仍有规则则再次释放
    try {
      Thread.sleep(500);
    } catch (InterruptedException e) {
      // 被中断时直接进行后续查询
    } finally {
      // In finally, so the check runs even when the sleep is interrupted; a successful response
      // with no data map ends the method at once.
      Response response = RouterLoginManager.queryIfDeviceKnown(1127, null);
      if (null != response && response.success) {
        HashMap responseData = response.getData(1);
        if (null == responseData) {
          return true;
        }
        ResultItem ruleIpItem = (ResultItem) responseData.get(KEY_RULE_IP);
        if (ruleIpItem != null && ruleIpItem.getList() != null && ruleIpItem.getList().size() > 0) {
          RouterLoginManager.queryIfDeviceKnown(1406, null);
        }
      } else {
        //上报服务器
        ExceptionReporter exceptionReporter = new ExceptionReporter();
        HashMap map = new HashMap();
        map.put("device_type:", RouterManager.getNeType());
        map.put("device_version:", RouterManager.getNerVersion());
        map.put("router_loginmode:", RouterManager.getDefaultSetting());
        exceptionReporter.submitException(23, map);
        return true;
      }
    }

    return true;
  }

  @Override
  public final void release() {
    // Sends 1230 without parameters, then 1330 writing TotalbandWidth as "100000", which getName
    // accepts since only values below 100000 give null.
    RouterLoginManager.queryIfDeviceKnown(1230, null);
    ArrayList params = new ArrayList();
    // TotalbandWidth
    RequestParams totalParam = new RequestParams();
    totalParam.key = STATUS_KEY_TOTAL_BANDWIDTH;
    totalParam.value = String.valueOf(MIN_AVAILABLE_BANDWIDTH);
    params.add(totalParam);
    RouterLoginManager.queryIfDeviceKnown(1330, params);
  }

  @Override
  public final ArrayList getTasks() {
    // On a failed response or one without data, an empty list is returned, never null.
    Response response = RouterLoginManager.queryIfDeviceKnown(1127, null);
    ArrayList result = new ArrayList();

    if (null != response && response.success) {
      HashMap responseData = response.getData(1);

      if (null != responseData) {
        ResultItem ruleIpItem = (ResultItem) responseData.get(KEY_RULE_IP);
        ResultItem minDownBandWidthItem = (ResultItem) responseData.get(KEY_MIN_DOWN_BAND_WIDTH);
        ResultItem maxDownBandWidthItem = (ResultItem) responseData.get(KEY_MAX_DOWN_BAND_WIDTH);
        ResultItem minUpBandWidthItem = (ResultItem) responseData.get(KEY_MIN_UP_BAND_WIDTH);
        ResultItem maxUpBandWidthItem = (ResultItem) responseData.get(KEY_MAX_UP_BAND_WIDTH);

        if (null != ruleIpItem && null != ruleIpItem.getList()) {
          for (int i = 0; i < ruleIpItem.getList().size(); ++i) {
            BandwidthRule rule = new BandwidthRule();

            String ip = ruleIpItem.getList().get(i);
            if (ip.contains("/")) {
              ip = ip.substring(0, ip.indexOf("/"));
            }

            // Index 0 becomes startIp and index 1 endIp. A null result skips the entry, so the
            // list can be shorter than RuleIP, while the bandwidth lists are still read at the
            // original index i.
            ArrayList ipPairs = BandwidthControlData.GetInstance().ConvertIpType(ip);

            if (null != ipPairs) {
              rule.startIp = (String) ipPairs.get(0);
              rule.endIp = (String) ipPairs.get(1);
              if (null != minDownBandWidthItem && null != minDownBandWidthItem.getList()) {
                rule.minDownBandwidth = minDownBandWidthItem.getList().get(i);
              }

              if (null != maxDownBandWidthItem && null != maxDownBandWidthItem.getList()) {
                rule.maxDownBandwidth = maxDownBandWidthItem.getList().get(i);
              }

              if (null != minUpBandWidthItem && null != minUpBandWidthItem.getList()) {
                rule.minUpBandwidth = minUpBandWidthItem.getList().get(i);
              }

              if (null != maxUpBandWidthItem && null != maxUpBandWidthItem.getList()) {
                rule.maxUpBandwidth = maxUpBandWidthItem.getList().get(i);
              }

              result.add(rule);
            }
          }

        }
      }
    }

    return result;
  }

  @Override
  public final String getName() {
    // Gives "1" only when QoSCtrl's text is "1" and TotalbandWidth is present and not below
    // MIN_AVAILABLE_BANDWIDTH; otherwise null.
    Response response = RouterLoginManager.queryIfDeviceKnown(1130, null);
    String result = null;

    if (null != response && response.success) {
      HashMap responseData = response.getData(1);

      if (null != responseData) {
        // QoSCtrl
        if (null == responseData.get(STATUS_KEY_QOS_CONTROL) || (!"1".equals(((ResultItem) responseData.get(STATUS_KEY_QOS_CONTROL)).getText()))) {
          result = null;
        } else if(null == responseData.get(STATUS_KEY_TOTAL_BANDWIDTH)){
          // TotalbandWidth
          result = null;
        } else {
          String totalBandwidth = ((ResultItem) responseData.get(STATUS_KEY_TOTAL_BANDWIDTH)).getText();
          try {
            // E.g. "99999" gives null and "100000" gives "1"; text that is not an integer also
            // gives "1" after printing the stack trace.
            if(Integer.parseInt(totalBandwidth) < MIN_AVAILABLE_BANDWIDTH) {
              result = null;
            } else {
              result = "1";
            }
          } catch (NumberFormatException e) {
            e.printStackTrace();
            result = "1";
          }
        }
      }
    }

    return result;
  }

}
