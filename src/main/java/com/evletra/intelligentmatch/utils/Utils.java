/*
 * Static helpers that pick a router template by software version, parse the template JSON, filter
 * template lists and build, merge and rename template files. Version matching runs from
 * findTheTarget to findTheTargetArray, which scores each candidate with findTheBestIndexArray and
 * keeps the ones sharing the longest prefix with the wanted version; findTheTarget then picks the
 * closest character at the first differing position. Name builders rewrite the third "-"-separated
 * segment of four-part template names. getFilePath and getFileName both build on
 * ParamUtils.downloadDir. The merge methods call XmlMerger and then delete the function template
 * file.
 */
package com.evletra.intelligentmatch.utils;

import android.util.Log;

import com.evletra.common.Logger;
import com.evletra.cpelib.FrameEnv;
import com.evletra.intelligentmatch.entity.TemplateEntity;
import com.evletra.intelligentmatch.entity.TemplateResponseEntity;
import com.evletra.intelligentmatch.entity.TemplateResponseListEntity;
import com.evletra.intelligentmatch.entity.TemplateResponseUrlEntity;
import com.evletra.intelligentmatch.template.XmlMerger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class Utils {
	/**
	 * Lowercase vendor substrings searched for in the lowercased manufacturer name by
	 * isSoftVersionValid; the first match in that method's if-chain decides, so "tplink" is tested
	 * before "netcore", and "fir" before "fx".
	 */
	private static final String NETCORE = "netcore";
	private static final String TPLINK = "tplink";
	private static final String TENDA = "tenda";
	private static final String PHICOMM = "phicomm";
	private static final String FIR = "fir";
	private static final String HIWIFI = "hiwifi";
	private static final String FX = "fx";

	private static final String TPLINK_RELEASE_MARKER = "rel";// 对于tplink，检测包含两个，分别是build 和 rel。
	private static final String TPLINK_VERSION_MARKER = "build";
	/**
	 * Each marker is a substring the lowercased version must contain for its vendor; Tenda must
	 * also start with TENDA_VERSION_PREFIX.
	 */
	private static final String FIR_VERSION_MARKER = "v";
	private static final String PHICOMM_VERSION_MARKER = "v";
	private static final String NETCORE_VERSION_MARKER = "netcore";
	private static final String TENDA_VERSION_MARKER = "cn";
	private static final String TENDA_VERSION_PREFIX = "v";
	private static final String HIWIFI_VERSION_MARKER = "hc";
	private static final String FX_VERSION_MARKER = "build";

	private static String Tag = Utils.class.getSimpleName();

	/**
	 * 提取该厂商中相应区间的所有模板，并在该区间内，对所有模板返回最符合模板;
	 * 
	 * @param srcArray
	 *            原服务器获取到的模板内容
	 * @param softNum
	 *            要进行匹配的软件版本
	 * @return
	 */
	public static TemplateResponseEntity findTheTarget(
			List<TemplateResponseEntity> srcArray, String softNum) {
		TemplateResponseEntity theBest = null;
		if (StringUtils.isEmpty(softNum) || srcArray == null
				|| srcArray.size() < 0) {
			return null;
		}
		TemplateEntity theBestEntity;
		List<TemplateResponseEntity> theBestList;
		int index;
		int tmpIndexValue;
		// Any two ASCII characters differ by at most 127, so starting at 128 lets the first such
		// candidate replace the initial null.
		int lastIndexValue = 128;
		// The returned entity holds the candidates with the longest shared prefix, and
		// templateCount is the position where they stop matching softNum.
		theBestEntity = findTheTargetArray(srcArray, softNum);
		if (theBestEntity == null || theBestEntity.templates == null) {
			return null;
		}
		// 对差值数组中取最小的值
		index = theBestEntity.templateCount;
		theBestList = theBestEntity.templates;
		// A first-position mismatch yields index 0, which is treated as no usable match.
		if (0 == index) {
			return null;
		}
		int length = theBestList.size();
		// Example: softNum "V1.3" and candidates "V1.1", "V1.5", "V1.2", all differing at index 3,
		// give distances 2, 2 and 1, so "V1.2" wins; a strict "<" keeps the earlier candidate on a
		// tie.
		for (int i = 0; i < length; i++) {
			tmpIndexValue = Math.abs(softNum.charAt(index)
					- theBestList.get(i).getSoftVersion().charAt(index));
			if (tmpIndexValue < lastIndexValue) {
				lastIndexValue = tmpIndexValue;
				theBest = theBestList.get(i);
			}
		}
		return theBest;
	}

	/**
	 * 提取所有可能的模板，最长原则
	 * 
	 * @param srcArray
	 * @return 符合的模板队列
	 */
	public static TemplateEntity findTheTargetArray(
			List<TemplateResponseEntity> srcArray, String softNum) {
		List<TemplateResponseEntity> theBestList = new ArrayList<TemplateResponseEntity>();
		TemplateEntity theBestEntity = new TemplateEntity();
		int[] tmpIndexArray;
		int tmpIndex;
		int lastIndex = -1;
		int lastIndexValue = -1;
		int size = srcArray.size();
		for (int i = 0; i < size; i++) {
			// The candidate's version is the first argument, so element 1 of the result is the
			// candidate's own character at the scored position.
			tmpIndexArray = findTheBestIndexArray(srcArray.get(i)
					.getSoftVersion(), softNum);
			tmpIndex = tmpIndexArray[0];
			// A higher index means a longer common prefix, so the list is rebuilt around this
			// candidate.
			if (tmpIndex > lastIndex) {
				lastIndex = tmpIndex;
				lastIndexValue = tmpIndexArray[1];
				theBestList.clear();
				theBestList.add(srcArray.get(i));
				// The entity holds the same list object, so candidates added later at the same
				// index also appear in the returned entity.
				theBestEntity.templates = theBestList;
				theBestEntity.templateCount = tmpIndex;
			} else if (tmpIndex == lastIndex) {
				// At an equal index a candidate is added only if its character there differs from
				// that of the first candidate kept at this index.
				if (lastIndexValue != srcArray.get(i).getSoftVersion()
						.charAt(tmpIndex)) {
					theBestList.add(srcArray.get(i));
				}
			}
		}
		return theBestEntity;
	}

	/**
	 * 对传入的字符中返回最符合条件的字符下标（有关版本号的字符串）
	 * 
	 * @param targetStr
	 * @param originalStr
	 * @return
	 */
	private static int[] findTheBestIndexArray(String targetStr,
			String originalStr) {
		int lastIndex = -1;
		int lastIndexValue = -1;
		int[] lastIndexArray = new int[] { lastIndex, lastIndexValue };
		int i;
		int j;
		int length;
		if (StringUtils.isEmpty(targetStr) || StringUtils.isEmpty(originalStr)) {
			return null;
		}
		// For the "NETCORE" build only the loop bounds come from the second "_"-separated field of
		// each string; characters are still compared from the start of the whole strings.
		if ("NETCORE".equals(FrameEnv.getManufactury())) {
			String[] OriginalstrArray = originalStr.split("_");
			String[] TargetstrArray = targetStr.split("_");
			j = OriginalstrArray[1].length();
			length = TargetstrArray[1].length();
		} else {
			j = originalStr.length();
			length = targetStr.length();
		}
		for (i = 0; i < length; i++) {
			// The i < j guard keeps charAt inside originalStr when targetStr is longer.
			if (i < j && targetStr.charAt(i) != originalStr.charAt(i)) {
				lastIndex = i;
				break;
			}
			// Reaching the last character of originalStr without a mismatch scores its last index.
			if (i == j - 1) {
				lastIndex = j - 1;
				break;
			}
		}
		// The loop ran to the end of targetStr without breaking, so the score is targetStr's last
		// index.
		if (i == length) {
			lastIndex = i - 1;
		}
		lastIndexArray[0] = lastIndex;
		lastIndexArray[1] = targetStr.charAt(lastIndex);
		return lastIndexArray;
	}

	/**
	 * 从想机端传过来的模板内容中拿到模板List
	 * 
	 * @param jsonStr
	 * @return 解析数据出错，或者没有数据，返回Null
	 */
	public static List<TemplateResponseEntity> getJson(String jsonStr) {
		Log.d(Tag, "jsonStr=" + jsonStr);
		ObjectMapper mObjectMapper = new ObjectMapper();
		List<TemplateResponseEntity> templateResponseEntityList = null;
		TemplateResponseListEntity response;
		try {

			// The anonymous TypeReference tells Jackson the concrete type to build; the list under
			// its response property becomes the result.
			response = mObjectMapper.readValue(jsonStr,
					new TypeReference<TemplateResponseListEntity>() {
					});
			templateResponseEntityList = response.getResponse();
			for (int i = 0; i < templateResponseEntityList.size(); i++) {
				Log.d(Tag, "TemplateResponseEntity="
						+ templateResponseEntityList.get(i).toString());
			}

		} catch (JsonParseException e) {

			e.printStackTrace();

		} catch (JsonMappingException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();

		}
		return templateResponseEntityList;
	}

	/**
	 * 获取下载路径
	 * 
	 * @param jsonStr
	 * @return 解析数据出错，或者没有数据，返回Null
	 */
	public static String getJsonUrl(String jsonStr) {
		String result = null;
		// An empty input skips parsing and returns null; a parse error also leaves null.
		if (!StringUtils.isEmpty(jsonStr)) {
			ObjectMapper mObjectMapper = new ObjectMapper();
			TemplateResponseUrlEntity urlTem;
			try {
				urlTem = mObjectMapper.readValue(jsonStr, 
						TemplateResponseUrlEntity.class);

				result = urlTem.getTempURL();

			} catch (JsonParseException e) {

				e.printStackTrace();

			} catch (JsonMappingException e) {

				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();

			} catch (Exception e) {

				e.printStackTrace();

			}
		}

		return result;
	}

	/**
	 * 从模板List中拿到所引出的模块的所有模板，注意，这里不排除已经在sqlite中存在的模板
	 * 
	 * @param templateResponseEntityList
	 *            原始模板列表
	 * @param module
	 *            要获取模板的模块名
	 * @return
	 */
	public static List<TemplateResponseEntity> getTheSameModule(
			List<TemplateResponseEntity> templateResponseEntityList,
			String module) {
		if (!StringUtils.isEmpty(module)) {
			List<TemplateResponseEntity> theSameModuleList = new ArrayList<TemplateResponseEntity>();
			// Matching uses exact, case-sensitive equality on the module name.
			for (TemplateResponseEntity template : templateResponseEntityList) {
				if (template.getModule().equals(module)) {
					theSameModuleList.add(template);
				}
			}
			// 如果动态列表中的基本模板个数等于大于1，则返回解析到的模板个数的列表
			if (theSameModuleList.size() < 1) {
				theSameModuleList = null;
			}
			return theSameModuleList;
		}
		return null;
	}

	/**
	 * 去除传入列表中的某个特定的模板
	 * 
	 * @param templateResponseEntityList
	 * @param templateNo
	 */
	public static void DelTemplateFromMapList(
			List<TemplateResponseEntity> templateResponseEntityListAll,
			List<TemplateResponseEntity> templateResponseEntityList,
			String templateNo) {
		// Matches are collected first and removed afterwards, because removing from a list inside
		// its for-each loop would throw ConcurrentModificationException.
		List<TemplateResponseEntity> listTem = new ArrayList<TemplateResponseEntity>();
		for (TemplateResponseEntity template : templateResponseEntityList) {
			if (template.getTemplateNo().equals(templateNo)) {
				listTem.add(template);
			}
		}
		// The matches are removed from both the module subset and the full list, keeping the two
		// in step.
		templateResponseEntityList.removeAll(listTem);
		templateResponseEntityListAll.removeAll(listTem);
	}

	/**
	 * 在该类型的字符串的版本中，检测传入的版本号是否合法,所传的参数不能为null,需要外面进行控制
	 * 
	 * @param soft_version
	 * @param manufacture
	 * @return
	 */
	public static boolean isSoftVersionValid(String soft_version,
			String manufacture) {
		// Starts true, so a vendor branch that finds its markers leaves the version valid; an
		// unrecognised manufacturer falls to the final else and is invalid.
		boolean valid = true;
		if (StringUtils.isEmpty(soft_version)
				|| StringUtils.isEmpty(manufacture)) {
			valid = false;
		} else {
			String manufacture_lower = manufacture.toLowerCase();
			String soft_version_lower = soft_version.toLowerCase();
			// Example: manufacturer "TP-LINK" lowercases to "tp-link", which lacks "tplink" and is
			// checked against the later vendors instead. "1.0 build 5 rel 7" passes the tplink
			// test because it contains both markers.
			if (manufacture_lower.contains(TPLINK)) {
				if (!soft_version_lower.contains(TPLINK_VERSION_MARKER)
						|| !soft_version_lower.contains(TPLINK_RELEASE_MARKER)) {
					valid = false;
				} else {
					valid = true;
				}
			} else if (manufacture_lower.contains(NETCORE)) {
				if (!soft_version_lower.contains(NETCORE_VERSION_MARKER)) {
					valid = false;
				}
			} else if (manufacture_lower.contains(TENDA)) {
				// Example: "v15.cn" is valid for Tenda; "15.cn" fails the prefix test.
				if (!soft_version_lower.contains(TENDA_VERSION_MARKER)
						|| !soft_version_lower.startsWith(TENDA_VERSION_PREFIX)) {
					valid = false;
				}
			} else if (manufacture_lower.contains(PHICOMM)) {
				if (!soft_version_lower.contains(PHICOMM_VERSION_MARKER)) {
					valid = false;
				}
			} else if (manufacture_lower.contains(FIR)) {
				if (!soft_version_lower.contains(FIR_VERSION_MARKER)) {
					valid = false;
				}
			} else if (manufacture_lower.contains(HIWIFI)) {
				if (!soft_version_lower.contains(HIWIFI_VERSION_MARKER)) {
					valid = false;
				}
			} else if (manufacture_lower.contains(FX)) {
				if (!soft_version_lower.contains(FX_VERSION_MARKER)) {
					valid = false;
				}
			} else {
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * 从模板列表中拿到不重复的网速管制模板，也就是带有替换功能的，功能标识位不为0
	 * 
	 * @param mapList
	 * @return
	 */
	public static List<String> getNetSpeedControlTem(
			List<TemplateResponseEntity> mapList) {
		if (mapList == null) {
			return null;
		}
		// Result lists distinct, non-empty template numbers in first-seen order whose last
		// character is not '0'. For example, "1230", "1231" and "1231" give ["1231"]. A null list
		// returns null and an empty list returns an empty list.
		List<String> functionTem = new ArrayList<String>();
		int length = mapList.size();
		for (int i = 0; i < length; i++) {
			String netSpeedControlTmp = mapList.get(i)
					.getNetSpeedControlTemNo();
			if (!StringUtils.isEmpty(netSpeedControlTmp)
					&& !functionTem.contains(netSpeedControlTmp)
					&& netSpeedControlTmp.charAt(netSpeedControlTmp.length() - 1) != '0') {
				functionTem.add(netSpeedControlTmp);
			}
		}
		return functionTem;
	}

	/**
	 * 从模板列表中拿到不重复的实时网速模板，也就是带有替换功能的，功能标识位不为0
	 * 
	 * @param mapList
	 * @return
	 */
	public static List<String> getNetRateInTimeTem(
			List<TemplateResponseEntity> mapList) {
		if (mapList == null) {
			return null;
		}
		// Same filter as getNetSpeedControlTem, applied to the real-time rate template numbers.
		List<String> functionTem = new ArrayList<String>();
		int length = mapList.size();
		for (int i = 0; i < length; i++) {
			String netRateInTimeTem = mapList.get(i).getRtSpeedTemNo();
			if (!StringUtils.isEmpty(netRateInTimeTem)
					&& !functionTem.contains(netRateInTimeTem)
					&& netRateInTimeTem.charAt(netRateInTimeTem.length() - 1) != '0') {
				functionTem.add(netRateInTimeTem);
			}
		}
		return functionTem;
	}

	/**
	 * 从模板列表中拿到不重复的上网配置模板，也就是带有替换功能的，功能标识位不为0
	 * 
	 * @param mapList
	 * @return
	 */
	public static List<String> getWanConfigTem(
			List<TemplateResponseEntity> mapList) {
		if (mapList == null) {
			return null;
		}
		// Same filter as getNetSpeedControlTem, applied to the WAN setting template numbers.
		List<String> functionTem = new ArrayList<String>();
		int length = mapList.size();
		for (int i = 0; i < length; i++) {
			String wanConfigTem = mapList.get(i).getWanSettingTemNo();
			if (!StringUtils.isEmpty(wanConfigTem)
					&& !functionTem.contains(wanConfigTem)
					&& wanConfigTem.charAt(wanConfigTem.length() - 1) != '0') {
				functionTem.add(wanConfigTem);
			}
		}
		return functionTem;
	}

	/**
	 * 合并两种模版，这里不用区分基本模板与功能模板，因为都是直接往基本模板set值,合并成功返回true，否则返回false
	 * 
	 * @param comTemPath
	 *            通用模板的路径
	 * @param funcTemPath
	 *            功能模板的路径
	 */
	public static boolean mergeTem(String comTemPath, String funcTemPath) {
		boolean isSuccess = false;
		// Empty paths return false before any file is touched.
		if (StringUtils.isEmpty(comTemPath) || StringUtils.isEmpty(funcTemPath)) {
			return isSuccess;
		}
		Log.d(Tag, "通用模板的路径：" + comTemPath);
		Log.d(Tag, "功能模板的路径：" + funcTemPath);
		try {
			// mergeTemAccordToName passes true here only on its encrypted-name path and passes
			// false on its other path.
			if (XmlMerger.mergeXmlFiles(comTemPath, true, funcTemPath)) {
				isSuccess = true;
				Log.d(Tag, "合并基本模板与功能模板成功");
			} else {
				isSuccess = false;
				Log.d(Tag, "合并基本模板与功能模板失败");
			}
		} catch (Exception e) {
			isSuccess = false;
			Log.e(Tag, "合并模板失败");
		}
		// The function template file is deleted whether the merge succeeded, failed or threw.
		FileUtils.deleteFile(funcTemPath);
		Logger.d("合并模版返回1" + String.valueOf(isSuccess));
		return isSuccess;
	}

	/**
	 * 合并两种模版，这里不用区分基本模板与功能模板，因为都是直接往基本模板set值,合并成功返回true，否则返回false
	 * 
	 * @param comTemName
	 *            通用模板的名字
	 * @param funcTemName
	 *            功能模板的名字
	 */
	public static boolean mergeTemAccordToName(String comTemName,
			String funcTemName) {
		boolean isSuccess = false;
		if (StringUtils.isEmpty(comTemName) || StringUtils.isEmpty(funcTemName)) {
			return isSuccess;
		}
		// Both names are resolved under the download directory.
		String comTemPath = getFilePath(comTemName);
		String funcTemPath = getFilePath(funcTemName);
		Logger.d("开始进行全部智能匹配模版的合并");
		// 假如两个模版都是加密的，直接使用加密合并，仅NETCORE返回成功
		if (isEncrypted(comTemName)) {
			Logger.d("两个模版都是加密的");
			mergeTem(comTemPath, funcTemPath);
			if("NETCORE".equals(FrameEnv.getManufactury())){
				isSuccess = true;
			}
			Logger.d("合并模版返回" + String.valueOf(isSuccess));
			return isSuccess;
		}
		try {
			if (XmlMerger.mergeXmlFiles(comTemPath, false, funcTemPath)) {
				isSuccess = true;
				Log.d(Tag, "合并基本模板与功能模板成功");
			} else {
				isSuccess = false;
				Log.d(Tag, "合并基本模板与功能模板失败");
			}
		} catch (Exception e) {
			isSuccess = false;
			Log.e(Tag, "合并模板失败");
		}
		// On this path too the function template file is deleted after any outcome.
		FileUtils.deleteFile(funcTemPath);
		return isSuccess;
	}

	/**
	 * 更新模板文件名（暂时是对一次性的将一个模板修改为另一个模板）,修改成功返回true，否则返回false
	 * 
	 * @param oldFilePath
	 *            之前的模板路径
	 * @param newFilePath
	 *            新的模版路径
	 */
	public static boolean modifyName(String oldFilePath, String newFilePath) {
		boolean renamed = false;

		if (StringUtils.isEmpty(oldFilePath) || StringUtils.isEmpty(newFilePath)) {
			return renamed;
		}
		Log.d(Tag, "修改文件:" + oldFilePath + "为：" + newFilePath);
		File oldFile = new File(oldFilePath);
		File newFile = new File(newFilePath);
		// A missing source file returns false without attempting the rename.
		if (oldFile.exists()) {
			// Returns true only when renameTo succeeds.
			renamed = oldFile.renameTo(newFile);
			if (renamed) {
				Log.d(Tag, "修改文件名成功");
			}
		}
		return renamed;
	}

	/**
	 * 在下载目录下拿到完整的路径
	 * 
	 * @param temName
	 * @return
	 */
	public static String getFilePath(String temName) {
		// The name is joined to the download directory without checks, so an empty name yields the
		// directory path with a trailing separator.
		String filePath = ParamUtils.downloadDir + File.separator + temName;
		return filePath;
	}

	/**
	 * 在本类中拿到完整路径下的模板名字
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath) {
		if(StringUtils.isEmpty(filePath)){
			return null;
		}
		// replaceAll treats the directory prefix as a regular expression and removes every match,
		// so a path outside the download directory comes back unchanged.
		return filePath.replaceAll(ParamUtils.downloadDir + File.separator, "");
	}

	/**
	 * 得到模板的后缀信息，也就是最后一个"-"前的一个字符
	 * 
	 * @param temName
	 * @return
	 */
	public static String getLastAccordingToTemName(String temName) {
		String result = null;
		if (!StringUtils.isEmpty(temName)) {
			// Example: "net-V1-1234561-v1.jar" has its last "-" before "v1.jar", so the result is
			// "1". A name with no "-", or with "-" only at index 0, gives null.
			int index = temName.lastIndexOf("-");
			if (temName.length() >= 1 && index >= 1) {
				result = temName.substring(index - 1, index);
			}
		}
		return result;
	}

	/**
	 * 检测该模版是否是加密的,假如是加密的，返回true
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isEncrypted(String fileName) {
		boolean encrypted = false;
		// The name must split into exactly four "-"-separated parts; anything else counts as not
		// encrypted.
		String[] nameArray = fileName.split("-");
		if (nameArray == null || nameArray.length != 4) {
			return encrypted;
		}
		String tmp = nameArray[2];// 获得版本功能号
		// Example: a third segment of "1234000" leaves "000", which is all zeros, so the name is
		// encrypted. "1234010" is not encrypted, and a segment of exactly four characters leaves
		// an empty string and returns false.
		tmp = tmp.substring(4); // 获得功能号
		if (!StringUtils.isEmpty(tmp)) {
			int length = tmp.length();
			for (int i = 0; i < length; i++) {
				if (tmp.charAt(i) != '0') { // 存在非零的功能号
					return encrypted;
				}
			}
			return true;
		}

		return encrypted;
	}

	/**
	 * 第一次更换模版的后缀,根据公共模版，机型，版本号，追加的功能模板生成一个新的模板名字,新的命名规约：模块-版本号-基础功能号+追加的功能号-v1.jar
	 * 
	 * @param module
	 *            模块
	 * @param softVersion
	 *            版本号
	 * @param commonTmpNo
	 *            基础模版的功能号
	 * @param funcTemName
	 *            要追加的模版的名字
	 * @return
	 */
	public static String getInitialModifyName(String module,
			String softVersion, String commonTmpNo, String funcTemName) {
		String result = null;
		if (StringUtils.isEmpty(module) || StringUtils.isEmpty(softVersion)
				|| StringUtils.isEmpty(commonTmpNo)
				|| StringUtils.isEmpty(funcTemName)) {
			return result;
		}
		// Example: module "wan", version "V1", commonTmpNo "1234" and function name
		// "x-V1-12341-v1.jar" give "wan-V1-12341-v1.jar". A function name without a usable suffix
		// gives null.
		String theAdd = getLastAccordingToTemName(funcTemName);
		if (!StringUtils.isEmpty(theAdd)) {
			result = module + "-" + softVersion + "-" + commonTmpNo + theAdd
					+ "-" + "v1.jar";
		}
		return result;
	}

	/**
	 * 更新网速管理模板的后缀,仅仅是4号位置对应的后缀值
	 * 
	 * @param oldTemName
	 *            父模版的名字
	 * @param funcTemName
	 *            当前模版的名字
	 * @return
	 */
	public static String getModifyNetSpeedControlTemName(String oldTemName,
			String funcTemName) {
		String result = null;
		if (StringUtils.isEmpty(oldTemName) || StringUtils.isEmpty(funcTemName)) {
			return result;
		}
		String theAdd = getLastAccordingToTemName(funcTemName);
		if (!StringUtils.isEmpty(theAdd)) {
			String[] nameArray = oldTemName.split("-");
			if (nameArray == null || nameArray.length != 4) {
				return result;
			}
			// theAdd lands at index 4 of the third segment. A segment of five or more characters
			// has its index-4 character replaced, and a shorter one has theAdd appended. Example:
			// "1234000" with theAdd "1" becomes "1234100".
			String temName = nameArray[2];
			if (temName.length() < 5) {
				result = nameArray[0] + "-" + nameArray[1] + "-" + temName
						+ theAdd + "-" + nameArray[3];
			} else if (temName.length() == 5) {
				String pre = temName.substring(0, 4);
				result = nameArray[0] + "-" + nameArray[1] + "-" + pre + theAdd
						+ "-" + nameArray[3];
			} else {
				String pre = temName.substring(0, 4);
				String post = temName.substring(5);
				result = nameArray[0] + "-" + nameArray[1] + "-" + pre + theAdd
						+ post + "-" + nameArray[3];
			}
		}
		return result;
	}

	/**
	 * 更新上网配置模板的后缀。仅仅是6号的功能
	 * 
	 * @param fileName
	 *            模版的名字
	 * @param theAdd
	 *            要追加的功能号
	 * @return
	 */
	public static String getModifyWanConfigTemName(String fileName,
			String theAdd) {
		String result = null;
		if (StringUtils.isEmpty(theAdd) || StringUtils.isEmpty(fileName)) {
			return result;
		}
		// Names not made of exactly four "-"-separated parts return null.
		String[] nameArray = fileName.split("-");
		if (nameArray == null || nameArray.length != 4) {
			return result;
		}
		String temName = nameArray[2];
		// Examples with theAdd "1": "1234" becomes "1234001", "12345" becomes "1234501", and
		// "1234567" becomes "1234561". Characters after position 6 are dropped.
		if (temName.length() < 5) {
			result = nameArray[0] + "-" + nameArray[1] + "-" + temName + "0"
					+ "0" + theAdd + "-" + nameArray[3];
		} else if (temName.length() == 5) {
			result = nameArray[0] + "-" + nameArray[1] + "-" + temName + "0"
					+ theAdd + "-" + nameArray[3];

		} else {
			String pre = temName.substring(0, 6);
			result = nameArray[0] + "-" + nameArray[1] + "-" + pre + theAdd
					+ "-" + nameArray[3];
		}
		return result;
	}

	/**
	 * 拿到能够用来表明该文件是否为9位模板用的长度值
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getTempNumLength(String fileName) {
		String result = null;
		if (StringUtils.isEmpty(fileName)) {
			return result;
		}
		String[] nameArray = fileName.split("-");
		if (nameArray == null || nameArray.length != 4) {
			return result;
		}
		String temName = nameArray[2];
		if (!StringUtils.isEmpty(temName)) {
			// The result is the third segment's length minus its first two characters, as text;
			// "1234561" gives "5".
			result = Integer.toString(temName.substring(2).length());
		}
		return result;
	}

	/**
	 * 更新实时网速模板的后缀。仅仅是7号的功能号，返回修改后的模板名字
	 * 
	 * @param fileName
	 *            模版的名字
	 * @param theAdd
	 *            要追加的功能号
	 * @return
	 */
	public static String getModifyRateInTimeShowTemName(String fileName,
			String theAdd) {
		String result = null;
		if (StringUtils.isEmpty(theAdd) || StringUtils.isEmpty(fileName)) {
			return result;
		}
		String[] nameArray = fileName.split("-");
		if (nameArray == null || nameArray.length != 4) {
			return result;
		}
		String temName = nameArray[2];
		// theAdd lands at index 5 of the third segment. A four-character segment is padded with
		// "0", and a longer segment has its index-5 character replaced. Example: "1234561" with
		// theAdd "7" becomes "1234571".
		if (temName.length() < 5) {
			result = nameArray[0] + "-" + nameArray[1] + "-" + temName + "0"
					+ theAdd + "-" + nameArray[3];
		} else if (temName.length() == 5) {
			result = nameArray[0] + "-" + nameArray[1] + "-" + temName + theAdd
					+ "-" + nameArray[3];
		} else {
			String pre = temName.substring(0, 5);
			String post = temName.substring(6);
			result = nameArray[0] + "-" + nameArray[1] + "-" + pre + theAdd
					+ post + "-" + nameArray[3];
		}

		return result;
	}

	/**
	 * 给出文件名称，功能追加号。在文件名第三段后追加功能号生成一个新的模板名字
	 * 
	 * @param fileName
	 *            模版的名字
	 * @param added
	 *            要追加的功能号
	 * @return
	 */
	public static String addFileName(String fileName, String added) {
		String result = null;
		String[] nameArray = fileName.split("-");
		if (nameArray == null || nameArray.length != 4) {
			return result;
		}
		String temName = nameArray[2];
		// Appends to the end of the third segment: "m-V1-1234-v1.jar" with "5" becomes
		// "m-V1-12345-v1.jar".
		result = nameArray[0] + "-" + nameArray[1] + "-" + temName + added
				+ "-" + nameArray[3];
		return result;
	}

	/**
	 * 生成已.jar结尾的以传入的文件命名的文件，比如说原来是无尾xml文件，生成后，便是无尾xml.jar文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static String generateJarFile(String filePath) {
		String result;
		// A trailing ".xml" is replaced: "t.xml" becomes "t.jar". Any other path gets ".jar"
		// appended: "t" becomes "t.jar".
		if (filePath.endsWith(".xml")) {
			result = filePath.substring(0, filePath.length() - 4) + ".jar";
		} else {
			result = filePath + ".jar";
		}
		return result;
	}

}
