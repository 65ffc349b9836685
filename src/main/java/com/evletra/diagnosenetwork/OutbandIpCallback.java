/*
 * Handles the router's outband IP reply for command 1003, recording whether the WAN side has an
 * address and then either passing on to the rule check on page 1127 or writing the final router
 * verdict itself. Each row's CPEOutBandIP and CPEInbandIP are checked with isValidIp; the outband
 * one drives markWaitingLogin and sendRuleRequest, and the inband one is stored in errorMessage.
 * The verdict reads waitingLogin, loggedIn and routerDetected as they stand on the fragment when
 * this reply arrives. Every outcome of a 1003 reply except the 1127 hand-off ends with
 * oldFirmwareLayout shown, step three updated to 2 and a failed status.
 */
package com.evletra.diagnosenetwork;

import android.view.View;
import com.evletra.router.RouterManager;

import java.util.HashMap;

final class OutbandIpCallback
  implements com.evletra.app.ResultCallback
{
  final StepFourRouterTestFragment fragment;
  
  OutbandIpCallback(StepFourRouterTestFragment paramStepFourRouterTestFragment)
  {
    this.fragment = paramStepFourRouterTestFragment;
  }
  
  @Override
  public final void onResult(int paramInt, com.evletra.app.Response paramResponse)
  {
    switch (paramInt)
    {
    case 1003: 
      if (paramResponse.success)
      {
        // paramInt is reused as the row count, since the command code is no longer needed inside
        // this case.
        paramInt = paramResponse.getStoreSize();
        int i = 0;
        while (i < paramInt)
        {
          HashMap hashMap = paramResponse.getData(i + 1);
          System.out.println("---dev---获取外网IP:" + (hashMap.get("CPEOutBandIP") != null ? ((com.evletra.app.ResultItem)hashMap.get("CPEOutBandIP")).getText() : null));
          // A valid CPEOutBandIP counts as the WAN's address (waitingLogin, as on the ZTE path), and
          // sendRuleRequest runs once for every such row, so several such rows send several requests.
          if ((hashMap.get("CPEOutBandIP") != null) && (StepFourRouterTestFragment.isValidIp(((com.evletra.app.ResultItem)hashMap.get("CPEOutBandIP")).getText()))) {
            StepFourRouterTestFragment.markWaitingLogin(this.fragment);
            this.fragment.sendRuleRequest();
          }
          // A valid inband IP is kept in errorMessage; with several valid rows the last one wins.
          if ((hashMap.get("CPEInbandIP") != null) && (StepFourRouterTestFragment.isValidIp(((com.evletra.app.ResultItem)hashMap.get("CPEInbandIP")).getText()))) {
            this.fragment.errorMessage = ((com.evletra.app.ResultItem)hashMap.get("CPEInbandIP")).getText();
          }
          i += 1;
        }
        // When page 1127 is supported, the rest goes to ruleCallback and this method
        // writes no verdict.
        if (RouterManager.checkPage(1127))
        {
          com.evletra.app.MessageDispatcher.getInstance().sendCpeRequest(null, 1127, null, this.fragment.ruleCallback);
          break;
        }
        System.out.println("---dev---此路由器不支持网速控制");
        System.out.println("---dev--最终检测网线有没有插好：" + this.fragment.loggedIn);
        System.out.println("---dev--最终检测WAN口设置是不是静态连接：" + this.fragment.routerDetected);
        System.out.println("---dev--最终检测wan口IP有没有获取到：" + this.fragment.waitingLogin);
        System.out.println("---dev--最终检测有没有限制网速：" + this.fragment.configDone);
        // No valid outband IP: the second check reports wrong WAN settings and no IP, while
        // firstCheckLayout keeps its earlier visibility and loggedIn is left as it was.
        if (!this.fragment.waitingLogin)
        {
          this.fragment.secondCheckLayout.setVisibility(View.VISIBLE);
          this.fragment.endIpText.setText("路由器WAN口设置不正确，WAN口未能获取到IP地址；");
          this.fragment.wanIpTipView.setVisibility(View.VISIBLE);
        }
        else
        {
          // An obtained WAN IP hides both result rows and forces loggedIn true, so the
          // check below then depends only on routerDetected.
          this.fragment.secondCheckLayout.setVisibility(View.GONE);
          this.fragment.firstCheckLayout.setVisibility(View.GONE);
          this.fragment.loggedIn = true;
        }
        if (this.fragment.routerDetected) {
          this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
        }
        // Example: waitingLogin true and routerDetected false force loggedIn true above, so this
        // branch fires, showing causeMessage and blaming security software or malware. With
        // routerDetected true the first row is shown but its text is not rewritten here.
        if ((!this.fragment.routerDetected) && (this.fragment.loggedIn) && (this.fragment.waitingLogin))
        {
          this.fragment.bandwidthText.setText(this.fragment.causeMessage);
          this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
          this.fragment.startIpText.setText("安全软件和病毒等恶意软件阻止网络访问。");
        }
        // These closing steps run whatever the flags were, so this path ends with the router
        // settings shown as abnormal.
        this.fragment.oldFirmwareLayout.setVisibility(View.VISIBLE);
        ((DiagnoseNetworkActivity)this.fragment.getActivity()).updateStepThree(2);
        this.fragment.getActivity();
        DiagnoseNetworkActivity.showStatus("路由器设置异常", false);
        break;
      }
      // Failed reply: no rows are read, no 1127 request is made, and the first check reports that
      // the WAN IP could not be fetched.
      this.fragment.oldFirmwareLayout.setVisibility(View.VISIBLE);
      this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
      this.fragment.startIpText.setText("获取路由器外网IP失败，建议手动检查；");
      ((DiagnoseNetworkActivity)this.fragment.getActivity()).updateStepThree(2);
      this.fragment.getActivity();
      DiagnoseNetworkActivity.showStatus("路由器设置异常", false);
      break;
    default: 
      break;
    }
  }
}
