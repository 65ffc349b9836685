/*
 * Matches a real-time speed template against the router and folds it into an already prepared
 * function template, returning the template's new file name or null. Candidate numbers are tried
 * in order. Each candidate is looked up on the template server through postForm, downloaded and
 * loaded by TemplateBase.readTemplate. Except for two manufacturer names, it is also checked with
 * RouterTemplateChecker.isSpeedTemplateAvailable. The first candidate that gets through ends the
 * loop. The main template is then merged with it, or given the version "0", and its file is
 * renamed on disk. The shared AppStorage.enabled flag is set along the way.
 */
package com.evletra.intelligentmatch.matcher;

import com.evletra.common.HomeNetUtil;
import com.evletra.common.Logger;
import com.evletra.intelligentmatch.entity.TemplateResponseEntity;
import com.evletra.intelligentmatch.template.AppStorage;
import com.evletra.intelligentmatch.template.DownloadUtils;
import com.evletra.intelligentmatch.template.FileUtils;
import com.evletra.intelligentmatch.template.ReportUtils;
import com.evletra.intelligentmatch.template.StringUtils;
import com.evletra.intelligentmatch.template.TemplateUtils;
import com.evletra.router.RouterManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 实时速率模板匹配
 */
public final class SpeedTemplateMatcher extends TemplateBase {

	/**
	 * 实时速率模板匹配的结果
	 */
	@SuppressWarnings("unchecked")
	public final String matchTemplateName(String templateName,String templateName2, List rtSpeedTemNoList,
			boolean single) {
		// 是否添加了实时速率模板
		if (rtSpeedTemNoList != null && rtSpeedTemNoList.size() > 0) {
			Logger.debug("开始实时速率智能匹配");

			// 模板名称为空时不进行匹配，结果为null
			match: if (!StringUtils.isEmpty(templateName)) {
				// step1: 实时速率模板下载和读取
				String templateRTSpeed = null;
				// The caller's list is reordered in place. A backup template name found in the
				// list moves to the front, and the "TP6" move below runs after it, so when both
				// apply, "TP6" is tried first.
				if (!StringUtils.isEmpty(templateName2)) {
					// 备用模板存在，就匹配的时候将其放在首部
					if (rtSpeedTemNoList.contains(templateName2)) {
						rtSpeedTemNoList.remove(templateName2);
						rtSpeedTemNoList.add(0, templateName2);
					}
				}
				
				// 设备类型包含2041时优先匹配TP6
				if(RouterManager.getNeType().contains("2041")){
					if(rtSpeedTemNoList.contains("TP6")){
						rtSpeedTemNoList.remove("TP6");
						rtSpeedTemNoList.add(0, "TP6");
					}
				}
				

				// The size is read after reordering. Each remove is paired with an add, so the
				// size is unchanged and the loop covers every candidate.
				int rtSpeedListSize = rtSpeedTemNoList.size();
				for (int i = 0; i < rtSpeedListSize; i++) {
					// 功能模板编号
					String tempNo = (String) rtSpeedTemNoList.get(i);

					// 根据唯一模板编号，查询模板url地址和云端规则
					if (!StringUtils.isEmpty(tempNo)) {
						
						Logger.debug("验证功能模板：" + tempNo);

						TemplateResponseEntity jsonDataPackage = new TemplateResponseEntity();
						jsonDataPackage.setRtSpeedTemNo(tempNo);
						// 请求模板信息
						String rtSpeedTemNo = jsonDataPackage.getRtSpeedTemNo();
						// The server request sends the candidate number and the fixed path
						// "rtSpeed" as form fields.
						List nvps = new ArrayList();
						nvps.add(new BasicNameValuePair("tempNo", rtSpeedTemNo));
						nvps.add(new BasicNameValuePair("tempPath", "rtSpeed"));

						String tempResult = postForm((ArrayList) nvps,
								"http://template-server.example/homenet/smart_getFunctionTemplate.action");

						Logger.debug("template json ="
								+ tempResult);
						String tempUrl = TemplateUtils.parseTempUrl(tempResult);
						Logger.debug("模板的Url=" + tempUrl);
						// A missing URL, a failed download or a failed read ends the whole loop
						// with templateRTSpeed null instead of trying the next candidate. Only a
						// failed page check below moves on to the next one.
						if (StringUtils.isEmpty(tempUrl)) {
							Logger.debug("获取到实时速率模板的url地址为null");
							templateRTSpeed = null;
							break;
						}

						Logger.debug("实时速率模板" + tempNo + "url="
								+ tempUrl);

						// 文件下载
						boolean downloadSucess = DownloadUtils.getInstance()
								.downloadFile(
										DownloadUtils.getInstance().getNetRateFilePath(tempUrl),
										tempUrl);
						if (!downloadSucess) {
							Logger.debug("下载模板"
									+ jsonDataPackage.getRtSpeedTemNo() + "失败");
							ReportUtils.reportRealTimeUrlFailure(tempUrl);
							templateRTSpeed = null;
							break;
						}

						// 文件读取
						templateRTSpeed = DownloadUtils.getInstance()
								.getNetRateFileName(tempUrl);

						// 将模板文件读取到内存
						boolean readSuccess = super
								.readTemplate(templateRTSpeed);
						if (!readSuccess) {
							Logger.debug("读取实时速率模板到内存失败");
							ReportUtils.reportRealTimeReadFailure(templateRTSpeed);
							templateRTSpeed = null;
							break;
						}


						// For the two manufacturer names checked here, the page-availability test
						// is skipped and the downloaded template is accepted as is.
						if ("TENDA".equals(RouterManager.getManufacturer())
								|| "NETCORE".equals(RouterManager.getManufacturer())) {

							// 下发实时速率模板退出线程的标志位
							AppStorage.enabled = false;
						} else {
							// 下发实时速率模板启动线程的标志位
							AppStorage.enabled = true;
							
							// 增加实时速率的页面可用性
							if(RouterTemplateChecker.isSpeedTemplateAvailable(jsonDataPackage.getRtSpeedTemNo())){
								// 下发实时速率模板启动线程的标志位
								AppStorage.enabled = false;
							}else{
								// A rejected candidate's downloaded file is deleted and
								// templateRTSpeed is cleared before continue. If every candidate
								// is rejected, the loop ends with templateRTSpeed null.
								Logger.debug("验证模板"+jsonDataPackage.getRtSpeedTemNo()+"失败");
								
								// 将已经下载下来的模板文件删除
								FileUtils.deleteFile(AppStorage.filesDirPath
										+ File.separator + templateRTSpeed);
								
								AppStorage.enabled = false;
								templateRTSpeed = null;
								continue;
							}
						}

						Logger.debug("isStartSpeedControl="
								+ AppStorage.enabled);
						break;
					}
				}

				// step2：将原有模板名称的版本号替换成版本号或者CPE本地的版本号
				String templateNameWithExt = TemplateUtils
						.prefixWithBaseDir(templateName);
				// oldTemplateName holds the bare name that will be returned, and newTemplateName
				// holds the rename target with the base directory prefixed. templateNameWithExt is
				// the file's current path.
				String oldTemplateName = templateName;
				String newTemplateName = null;

				if (StringUtils.isEmpty(templateRTSpeed)) {
					// 实时速率模板匹配失败
					Logger.debug("实时速率模板匹配失败");

					// On failure, a single match renames the file to its own path, which keeps its
					// name. A merged match instead gets the name that appendVersionSuffix returns
					// for suffix "0".
					if (single) {
						// 单独匹配，封装成指定的格式
						newTemplateName = TemplateUtils
								.prefixWithBaseDir(oldTemplateName);

					} else {
						// 合并匹配，追加原有模板名称
						oldTemplateName = TemplateUtils.appendVersionSuffix(
								oldTemplateName, "0");
						newTemplateName = TemplateUtils
								.prefixWithBaseDir(oldTemplateName);
					}

				} else {
					// 实时速率模板匹配成功
					Logger.debug("实时速率模板匹配成功");

					// 是否进行单独匹配
					Logger.debug("是否进行单独匹配"
							+ String.valueOf(single));
					boolean mergeRTSpeedSuccess;
					// A single match merges the two files by their base-directory paths; otherwise
					// mergeAllTemplates receives the bare names.
					if (single) {
						mergeRTSpeedSuccess = TemplateUtils
								.mergeTemplateFiles(TemplateUtils
										.prefixWithBaseDir(oldTemplateName),
										TemplateUtils
												.prefixWithBaseDir(templateRTSpeed));

					} else {
						mergeRTSpeedSuccess = TemplateUtils
								.mergeAllTemplates(templateName, templateRTSpeed);
					}

					// After a failed merge, oldTemplateName is also null, so templateName ends up
					// null whatever renameFile returns.
					if (!mergeRTSpeedSuccess) {
						// 合并失败，没有新的模板名称
						oldTemplateName = null;
						newTemplateName = null;
					} else {
						// 是否合并模板与实时速率
						Logger.debug("是否合并成功"
								+ String.valueOf(mergeRTSpeedSuccess));

						Logger.debug("合并模板与实时速率模板成功");

						// 获取已经重命名的实时速率模板的版本号
						String templateRTSpeedVersion = TemplateUtils
								.extractVersionSuffix(templateRTSpeed);
						Logger.debug("修改合并后模版的名称"
								+ templateRTSpeedVersion);

						// If the speed template's version or the formatted name is empty, break
						// match leaves the block, which skips the rename and returns null.
						if (StringUtils.isEmpty(templateRTSpeedVersion)) {
							Logger.debug("实时速率模板号获取为空");
							templateName = null;
							break match;
						}

						if (single) {
							String versionName = TemplateUtils
									.formatVersionWithTail(oldTemplateName,
											templateRTSpeedVersion);
							if (StringUtils.isEmpty(versionName)) {
								templateName = null;
								break match;
							} else {
								newTemplateName = versionName;
							}
						} else {
							newTemplateName = TemplateUtils.appendVersionSuffix(
									templateName, templateRTSpeedVersion);
						}

						// 合并成功，得到最终的模板名称
						oldTemplateName = newTemplateName;
						newTemplateName = TemplateUtils
								.prefixWithBaseDir(newTemplateName);
					}
				}

				// step3：修改文件（夹）的名称
				boolean renameSuccess = TemplateUtils.renameFile(
						templateNameWithExt, newTemplateName);
				// The new name is returned only if the file rename succeeds; otherwise the result
				// is null.
				if (renameSuccess) {
					templateName = oldTemplateName;
				} else {
					templateName = null;
				}
			} else {
				templateName = null;
			}
			
			Logger.debug("实时速率智能匹配文件名称1：" + templateName);
			// An empty result from any failure path above shows a toast to the user.
			if (StringUtils.isEmpty(templateName)){
				HomeNetUtil.showToast("实时速率智能匹配出现异常，结束智能匹配");
			}

		} else {
			// With no candidates, a single match returns templateName unchanged and leaves the
			// files alone. A merged match still renames the file to the name suffixed with "0".
			if (single) {
				// 单独匹配时保持原有模板名称
			} else {
				// 追加原有模板名称
				String templateNameWithExt = TemplateUtils
						.prefixWithBaseDir(templateName);
				String templateNameWithExt2 = TemplateUtils
						.appendVersionSuffix(templateName,"0");
				// 修改文件（夹）的名称
				boolean renameSuccess = TemplateUtils.renameFile(
						templateNameWithExt, TemplateUtils
								.prefixWithBaseDir(templateNameWithExt2));
				if (renameSuccess) {
					templateName = templateNameWithExt2;
				} else {
					templateName = null;
				}
				Logger.debug("没有进行实时速率智能匹配，新文件名称："
						+ templateName);
			}
		}

		return templateName;
	}

}
