/*
 * Parses the router's line-status rows in one of two formats and maps each to a first-check
 * message and a loggedIn value. Rows carrying err_check are read as five string fields
 * (td3ConnectedStatus, td3Message, td3WlMode, td3ConTypeIdx, td3ErrCheck) and decided by a chain
 * of string comparisons. Other rows have CPEWANLINE parsed into tendaWanLineState and decided by
 * an integer switch over 0 to 4. The parsed values live in fragment fields, so they outlast the
 * row and the call. A null or failed response gives a possibly-unplugged verdict.
 */
package com.evletra.diagnosenetwork;

import android.view.View;
import java.util.HashMap;

/**
 * Handles the router's WAN line reply for command 1139 and writes the verdict into the fragment's
 * first check views and loggedIn. Every branch that sets a verdict also calls
 * tryOldTemplate.
 */
final class RouterWanStatusCallback
  implements com.evletra.app.ResultCallback
{
  /**
   * Fragment owning the views and flags written by every verdict; fixed once by the constructor.
   */
  final StepFourRouterTestFragment fragment;
  
  RouterWanStatusCallback(StepFourRouterTestFragment paramStepFourRouterTestFragment)
  {
    this.fragment = paramStepFourRouterTestFragment;
  }
  
  @Override
  public final void onResult(int paramInt, com.evletra.app.Response paramResponse)
  {
    switch (paramInt)
    {
    case 1139: 
      // Unlike the dynamic-connection callback, a null response is checked here and falls to the
      // failure verdict. A successful reply with zero rows writes nothing and skips
      // tryOldTemplate.
      if ((paramResponse != null) && (paramResponse.success))
      {
        System.out.println("---dev---获取腾达设备网线连接状态成功");
        int i = paramResponse.getStoreSize();
        // Rows are read 1-based through getData(j + 1). Each row carrying CPEWANLINE overwrites
        // the verdict, so with several rows the last one wins and tryOldTemplate runs once per
        // such row.
        for (int j = 0; j < i; j++)
        {
          HashMap hashMap = paramResponse.getData(j + 1);
          if (hashMap.get("CPEWANLINE") == null) {
            // Rows lacking CPEWANLINE are skipped, even if they carry err_check.
            continue;
          }
          // TD3 devices report err_check together with the line state
          if (hashMap.get("err_check") != null)
          {
            System.out.println("---dev---此腾达设备网线连接为TD3情况");
            // If any of message, wl_mode, conTypeIdx or err_check is absent, HashMap.get returns
            // null and getText throws. The catch then gives the possibly-unplugged verdict and
            // continue moves to the next row. Fields read before the missing key keep this row's
            // values, and the rest keep earlier ones.
            try
            {
              this.fragment.td3ConnectedStatus = ((com.evletra.app.ResultItem)hashMap.get("CPEWANLINE")).getText();
              this.fragment.td3Message = ((com.evletra.app.ResultItem)hashMap.get("message")).getText();
              this.fragment.td3WlMode = ((com.evletra.app.ResultItem)hashMap.get("wl_mode")).getText();
              this.fragment.td3ConTypeIdx = ((com.evletra.app.ResultItem)hashMap.get("conTypeIdx")).getText();
              this.fragment.td3ErrCheck = ((com.evletra.app.ResultItem)hashMap.get("err_check")).getText();
              System.out.println("---dev---TD3connectedstatus:" + this.fragment.td3ConnectedStatus);
              System.out.println("---dev---message:" + this.fragment.td3Message);
              System.out.println("---dev---wl_mode:" + this.fragment.td3WlMode);
              System.out.println("---dev---conTypeIdx:" + this.fragment.td3ConTypeIdx);
              System.out.println("---dev---err_check:" + this.fragment.td3ErrCheck);
            }
            catch (Exception exception)
            {
              exception.printStackTrace();
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("路由器WAN口网线可能未插好，建议手动检查；");
              this.fragment.loggedIn = false;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
              continue;
            }
            // The tests run in order and the first match decides: message "0" outside sta mode
            // means unplugged; otherwise connection type "3" defers to the status and err_check;
            // otherwise message "1" with err_check "0" counts as connected.
            if ((this.fragment.td3Message.equals("0")) && (!this.fragment.td3WlMode.equals("sta")))
            {
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("路由器WAN口网线未插好，建议手动检查；");
              this.fragment.loggedIn = false;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
            }
            else if (this.fragment.td3ConTypeIdx.equals("3"))
            {
              // Only status "1" or "2" lets err_check decide; any other status, for example "0",
              // gives the possibly-unplugged verdict with loggedIn false.
              if ((this.fragment.td3ConnectedStatus.equals("1")) || (this.fragment.td3ConnectedStatus.equals("2")))
              {
                // err_check "5", "7", "2" and "3" all set loggedIn true, including "2", the
                // username and password failure; any other code sets it false. Example: status "2"
                // with err_check "3" reports a successful connection.
                if (this.fragment.td3ErrCheck.equals("5"))
                {
                  this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                  this.fragment.startIpText.setText("网络运营商远端无响应；");
                  this.fragment.loggedIn = true;
                  StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                }
                else if (this.fragment.td3ErrCheck.equals("7"))
                {
                  this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                  this.fragment.startIpText.setText("正在诊断您输入的宽带用户名和宽带密码是否正确，请稍等；");
                  this.fragment.loggedIn = true;
                  StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                }
                else if (this.fragment.td3ErrCheck.equals("2"))
                {
                  this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                  this.fragment.startIpText.setText("用户名密码验证失败，请确认您的宽带用户名与宽带密码并重新输入；");
                  this.fragment.loggedIn = true;
                  StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                }
                else if (this.fragment.td3ErrCheck.equals("3"))
                {
                  this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                  this.fragment.startIpText.setText("网络连接成功；");
                  this.fragment.loggedIn = true;
                  StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                }
                else
                {
                  this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                  this.fragment.startIpText.setText("路由器WAN口网线可能未插好，建议手动检查；");
                  this.fragment.loggedIn = false;
                  StepFourRouterTestFragment.tryOldTemplate(this.fragment);
                }
              }
              else
              {
                this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
                this.fragment.startIpText.setText("路由器WAN口网线可能未插好，建议手动检查；");
                this.fragment.loggedIn = false;
                StepFourRouterTestFragment.tryOldTemplate(this.fragment);
              }
            }
            else if ((this.fragment.td3Message.equals("1")) && (this.fragment.td3ErrCheck.equals("0")))
            {
              System.out.println("---dev---腾达特殊情况");
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("网络连接成功；");
              this.fragment.loggedIn = true;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
            }
            else
            {
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("路由器WAN口网线可能未插好，建议手动检查；");
              this.fragment.loggedIn = false;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
            }
          }
          else
          {
            this.fragment.tendaWanLineStatus = ((com.evletra.app.ResultItem)hashMap.get("CPEWANLINE")).getText();
            System.out.println("---dev---此腾达路由器TD1和TD2连接状态：" + this.fragment.tendaWanLineStatus);
            // A null status skips the parse, and a non-integer text is only printed. In both cases
            // tendaWanLineState keeps its earlier value and the switch acts on it. Unlike the
            // dynamic-connection callback, there is no fallback to 3.
            if (this.fragment.tendaWanLineStatus != null) {
              try
              {
                this.fragment.tendaWanLineState = Integer.parseInt(this.fragment.tendaWanLineStatus);
                System.out.println("---dev---此腾达路由器连接状态整数：" + this.fragment.tendaWanLineState);
              }
              catch (Exception localException1)
              {
                localException1.printStackTrace();
              }
            }
            // States 1 to 4 set loggedIn true, while 0 or any other number sets it false. Example:
            // text "3" parses to 3 and reports that the remote end of the network operator does
            // not respond, still with loggedIn true.
            switch (this.fragment.tendaWanLineState)
            {
            case 0: 
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("路由器WAN口网线未插好，建议手动检查；");
              this.fragment.loggedIn = false;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
              break;
            case 1: 
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("路由器WAN口正在获取IP；");
              this.fragment.loggedIn = true;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
              break;
            case 2: 
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("路由器WAN口已连接；");
              this.fragment.loggedIn = true;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
              break;
            case 3: 
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("网络运营商远端无响应；");
              this.fragment.loggedIn = true;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
              break;
            case 4: 
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("路由器联网状态：已联网；");
              this.fragment.loggedIn = true;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
              break;
            default: 
              this.fragment.firstCheckLayout.setVisibility(View.VISIBLE);
              this.fragment.startIpText.setText("路由器WAN口网线可能未插好，建议手动检查；");
              this.fragment.loggedIn = false;
              StepFourRouterTestFragment.tryOldTemplate(this.fragment);
              break;
            }
          }
        }
        break;
      }
      // Null or unsuccessful reply: the same possibly-unplugged message and loggedIn false as the
      // fallback branches, with tryOldTemplate still called.
      System.out.println("---dev---获取腾达设备网线连接状态失败");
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
