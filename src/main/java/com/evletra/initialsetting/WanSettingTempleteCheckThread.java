/*
 * Background thread that picks a WAN template for the current device manufacturer. While holding
 * the WanSettingFileData monitor, run tries that manufacturer's templates in order. readTem
 * decrypts a bundled asset and loads its commands; validateWanConfig then sends a
 * manufacturer-specific command and matches the returned page. The first template that loads and
 * matches becomes the shared filename, after which isStartFunction is cleared and waiters are
 * woken.
 */
package com.evletra.initialsetting;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.evletra.common.DesUtil;
import com.evletra.cpelib.CpeCommonUtils;
import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.interaction.CmdUtil;
import com.evletra.cpelib.neadapter.DeviceCmdLoader;
import com.evletra.cpelib.neadapter.DeviceCmdManager;
import com.evletra.intelligentmatch.impl.FunctionImpl;
import com.evletra.intelligentmatch.impl.WanConfigMatch_TP;
import com.evletra.intelligentmatch.impl.WanlineStatusMactch_TD;
import com.evletra.intelligentmatch.utils.ParamUtils;
import com.evletra.app.AppContext;
import com.evletra.os.ResultData;

import java.io.InputStream;

@SuppressLint("DefaultLocale")
public class WanSettingTempleteCheckThread extends Thread {

	/**
	 * Static and shared by all instances: true from construction until a run finishes.
	 */
	public static boolean isRunning = false;
	private long mTid = -1;
	/**
	 * The first two characters pick the Manufacture value and the third is the template number
	 * passed to the matcher: TP1-v1.jar gives TP and '1'.
	 */
	private String tmpname[] = new String[]{"TP1-v1.jar","TP2-v1.jar"};
	private String tmptendaname[] = new String[]{"TD1-v1.jar","TD2-v1.jar","TD3-v1.jar"};
	private int mPriority = Thread.NORM_PRIORITY;
	public WanSettingTempleteCheckThread() {
		isRunning = true;
	}

	public void run() {
		mTid = Thread.currentThread().getId();
		Thread.currentThread().setPriority(mPriority);
		// wakeup's notifyAll is issued while this lock is held, so a waiting thread resumes only
		// after the whole block exits.
		synchronized (WanSettingFileData.GetInstance()) {
			if ("TPLINK".equals(FrameEnv.getManufactury())) {

				// If no template matches, filename keeps whatever value it had before.
				for(int i =0; i<tmpname.length;i++){
					if(readTem(tmpname[i])){
						System.out.println("--nw--模板加载成功！");
						if (validateWanConfig(tmpname[i])) {
							WanSettingFileData.GetInstance().filename =	tmpname[i];
							break;
						}
					} else {
						System.out.println("--nw--模板加载失败！");
					}
				}
			} else if ("TENDA".equals(FrameEnv.getManufactury())) {
				System.out.println("--cjj--腾达设备网线状态智能匹配");
				for(int i =0; i<tmptendaname.length;i++){
					if(readTem(tmptendaname[i])){
						System.out.println("--cjj--智能匹配模板加载成功！");
						if (validateWanConfig(tmptendaname[i])) {
							WanSettingFileData.GetInstance().filename =	tmptendaname[i];
							System.out.println("--cjj--腾达设备网线状态智能匹配结果："+ WanSettingFileData.GetInstance().filename);
							break;
						}
					} else {
						System.out.println("--nw--模板加载失败！");
					}
				}
			}
			// Reset here whatever the outcome, since validateWanConfig sets it to true.
			ParamUtils.isStartFunction = false;
			WanSettingFileData.GetInstance().wakeup();
		}
		isRunning = false;

	}

	// 返回当前线程的ID
	public long getThreadId() {
		return mTid;
	}

	// 读取模板信息
	public boolean readTem(String filename) {
		System.out.println("--nw--加载模板到内存");
		boolean result = false;
		// Without a device type and version no template is loaded and false is returned.
		if (CpeCommonUtils.isNullorEmpty(FrameEnv.getNeType())
				|| CpeCommonUtils.isNullorEmpty(FrameEnv.getNeVersion())) {
			return result;
		}
		AssetManager am = AppContext.getInstance().getApplication().getAssets();
		if (filename != null) {
			try {
				DesUtil desUtil = new DesUtil();
				InputStream strIn = am.open(filename);
				InputStream is = desUtil.doDecryptFile(strIn);
				// If decryption yields no stream the result stays false; the asset stream is still
				// closed.
				if (is != null) {
					// Clearing the command table first means each call replaces the previously
					// loaded template rather than merging with it.
					DeviceCmdManager.hashDevice.clear();
					DeviceCmdLoader dc = new DeviceCmdLoader(is);
					result = dc.LoadTemplate();
					is.close();
				}
				strIn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return result;
	}

	public boolean validateWanConfig(String temno) {
		ParamUtils.isStartFunction = true;
		String manufacture = "";// 厂家
		boolean result = false;
		ResultData resultdata = new ResultData();
		if ("TPLINK".equals(FrameEnv.getManufactury())) {
			resultdata = CmdUtil.getInstance().sendCMDByCmdName(Integer
					.toString(1136), null);
			System.out.println("--nw--返回结果：！"+ resultdata.isSuccess);
			if (!resultdata.isSuccess) {
				return false;// 模板匹配请求值获取失败
			}
			if (TextUtils.isEmpty(resultdata.httpPageContent)) {
				return false;
			}
		} else if ("TENDA".equals(FrameEnv.getManufactury())) {
			resultdata = CmdUtil.getInstance().sendCMDByCmdName(Integer
					.toString(1139), null);// 腾达芯片网线状态
			System.out.println("--nw--返回结果：！" +resultdata.isSuccess);
			if (!resultdata.isSuccess) {
				return false;// 模板匹配请求值获取失败
			}
			if (TextUtils.isEmpty(resultdata.httpPageContent)) {
				return false;
			}
		}
		// temno must have at least three characters; TD2-v1.jar gives prefix TD and number '2',
		// which routes to the line-status matcher.
		char c = temno.charAt(2);// 模板序号
		manufacture = temno.substring(0, 2);
		Manufacture im = Manufacture.toManufacture(manufacture);// 厂家
		FunctionImpl WanConfigimpl = new FunctionImpl(resultdata.httpPageContent, c);
		// Prefixes other than TP and TD, including unknown ones mapped to NO_VALUE, return false.
		switch (im) {
		case TP:
			System.out.println("nw--进行匹配："+ temno);
			result = WanConfigimpl.matchwanConfig(new WanConfigMatch_TP());
			break;
		case TD:
			System.out.println("nw--进行匹配："+ temno);
			System.out.println("--cjj--腾达进行智能匹配");
			result = WanConfigimpl.matchwanlineStatus(new WanlineStatusMactch_TD());
			break;
		default:
			break;
		}
		return result;
	}

	private enum Manufacture {
		TP, TD, NW, GK, DL, ZX, NO_VALUE;
		@SuppressLint("DefaultLocale")
		public static Manufacture toManufacture(String str) {
			try {
				// Any exception, such as a null string or an unknown name, yields NO_VALUE instead
				// of propagating.
				return valueOf(str.toUpperCase());
			} catch (Exception ex) {
				return NO_VALUE;
			}
		}
	}
}
