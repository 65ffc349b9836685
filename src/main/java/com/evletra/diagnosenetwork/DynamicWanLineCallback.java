/*
 * Reads the router's dynamic-connection WAN line reply for command 1139 and turns it into the
 * fragment's first check message and loggedIn flag, then hands control on through tryOldTemplate.
 * Each row's CPEWANLINE text is stored in dynamicWanLineStatus, parsed into dynamicWanLineState
 * and mapped by a switch to one message. A failed response skips the rows and writes a
 * possibly-unplugged verdict with loggedIn false. Other command codes are ignored.
 */
package com.evletra.diagnosenetwork;

import android.view.View;
import java.util.HashMap;

final class DynamicWanLineCallback
  implements com.evletra.app.ResultCallback
{
  /**
   * Fragment whose views and flags every verdict writes; fixed once by the constructor.
   */
  final StepFourRouterTestFragment fragment;
  
  DynamicWanLineCallback(StepFourRouterTestFragment paramStepFourRouterTestFragment)
  {
    this.fragment = paramStepFourRouterTestFragment;
  }
  
  @Override
  public final void onResult(int paramInt, com.evletra.app.Response paramResponse)
  {
    System.out.println("---dev---cpedynamicwanlinecallback cmd:" + paramInt);
    switch (paramInt)
    {
    case 1139: 
      // A successful reply with zero rows writes no message and calls neither tryOldTemplate nor
      // startDiagnose.
      if (paramResponse.success)
      {
        System.out.println("---dev---此路由器动态连接获取成功");
        int i = paramResponse.getStoreSize();
        for (int j = 0; j < i; j++)
        {
          // Rows are fetched 1-based, so getData(1) through getData(size) are read.
          HashMap hashMap = paramResponse.getData(j + 1);
          // A row without CPEWANLINE triggers startDiagnose instead, once for each such row.
          if (hashMap.get("CPEWANLINE") != null)
          {
            System.out.println("---dev---此路由器获取动态连接网线状态为：" + ((com.evletra.app.ResultItem)hashMap.get("CPEWANLINE")).getText());
            this.fragment.dynamicWanLineStatus = ((com.evletra.app.ResultItem)hashMap.get("CPEWANLINE")).getText();
            // When getText returns null the parse is skipped and dynamicWanLineState keeps
            // whatever value it held before, so the switch below acts on that earlier state.
            if (this.fragment.dynamicWanLineStatus != null) {
              try
              {
                this.fragment.dynamicWanLineState = Integer.parseInt(this.fragment.dynamicWanLineStatus);
                System.out.println("---dev---此路由器动态连接状态整数：" + this.fragment.dynamicWanLineState);
              }
              catch (Exception exception)
              {
                exception.printStackTrace();
                this.fragment.dynamicWanLineState = 3;
              }
            }
            // loggedIn is set true only for state 0 and for states outside 0..3. States 1
            // to 3 set it false.
            switch (this.fragment.dynamicWanLineState)
            {
            case 0: 
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("路由器WAN口网线未插好，建议手动检查；");
              this.fragment.loggedIn = true;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
              break;
            case 1: 
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("路由器WAN口正在获取IP；");
              this.fragment.loggedIn = false;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
              break;
            case 2: 
              System.out.println("---dev---此路由器WAN口网线未插好");
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("路由器WAN口网线未插好，建议手动检查；");
              this.fragment.loggedIn = false;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
              break;
            case 3: 
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("路由器WAN口设置可能不正确；");
              this.fragment.loggedIn = false;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
              break;
            // Example: text "7" parses to 7, matches no case and gives the possibly-unplugged
            // message.
            default: 
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("路由器WAN口网线可能未插好，建议手动检查；");
              this.fragment.loggedIn = true;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
              break;
            }
          }
          else
          {
            StepFourRouterTestFragment.startDiagnose(this.fragment);
          }
        }
        break;
      }
      // Reached when success is false: the same possibly-unplugged message as the default case,
      // with loggedIn false, and tryOldTemplate still runs.
      System.out.println("---dev---此路由器WAN口网线未插好");
      this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
      this.fragment.startIpText.setText("路由器WAN口网线可能未插好，建议手动检查；");
      this.fragment.loggedIn = false;
      StepFourRouterTestFragment.tryOldTemplate(this.fragment);
      break;
    default: 
      break;
    }
  }
}
