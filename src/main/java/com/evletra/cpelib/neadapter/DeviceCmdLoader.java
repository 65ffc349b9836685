/*
 * Reads an XML command configuration from a stream into a DOM tree, then turns every Device and
 * every Welcome element into an info object that holds its operations. Each of these objects is
 * registered in DeviceCmdManager's shared map under its name. LoadTemplate drives the flow:
 * initXml parses the stream into the static root element, and only when that succeeds do parseXml
 * and parseWelcomeXml walk it. Each operation element is built by getOperatInfo, which hands its
 * child sections to helpers for input parameters, output-parameter tables, result rules and
 * conversion rules. Because the root is static, getConfigureEle reflects the last load made by any
 * instance.
 */
package com.evletra.cpelib.neadapter;

import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.common.ConversionRules;
import com.evletra.cpelib.common.DeviceInfo;
import com.evletra.cpelib.common.OperateInfo;
import com.evletra.cpelib.common.OperationResult;
import com.evletra.cpelib.common.OutputParam;
import com.evletra.cpelib.common.OutputParamTable;
import com.evletra.cpelib.common.Rule;
import com.evletra.cpelib.common.Value;
import com.evletra.cpelib.common.WelcomeInfo;
import com.evletra.cpelib.common.result;
import com.evletra.os.InputParam;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DeviceCmdLoader {
	/**
	 * The caller supplies this stream. It is read once in LoadTemplate and is not closed here, so
	 * the caller keeps ownership of it.
	 */
	private InputStream mStream;
	/**
	 * Holds the root of the most recently parsed document and is shared by all instances because
	 * it is static. A parse that yields no document sets it back to null.
	 */
	private static Element configureEle = null;
	
	/**
	 * 接口xml配置文件的输入流
	 * @param stream
	 */
	public DeviceCmdLoader(InputStream stream){
		this.mStream=stream;
	}
	
	/**
	 * Returns true only when the stream parsed into a root element; both walks run after that
	 * because both dereference configureEle. Device entries are registered before Welcome entries,
	 * so a Welcome whose name equals a Device name replaces that entry in the shared map.
	 */
	public boolean LoadTemplate(){
		boolean isReslut = false;
		if (initXml(mStream)) {
			parseXml();
			parseWelcomeXml();
			isReslut = true;
		}
		return isReslut;
	}
	
	/**
	 * 初始化xml配置文件
	 */
	private boolean initXml(InputStream stream) {
		// Any exception that escapes the parse is printed and swallowed, so success is judged only
		// by whether a root element was stored.
		try {
			configureEle = getXMLRootElement(stream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (configureEle == null)
			return false;
		return true;
	}
	
	/**
	 * 得到xml配置文件的根节点
	 */
	private Element getXMLRootElement(InputStream stream) {
		// Each parser or I/O failure below is printed and leaves document null, so the method
		// answers null instead of throwing, and initXml treats that null as a failed load.
		Document document = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 不解析外部实体；解析器不支持这些特性时照常继续
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			// DocumentBuilder.parse reads the whole stream. It throws IllegalArgumentException for
			// a null stream, which is not caught here but is caught by initXml.
			document = builder.parse(stream);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (document == null) {
			return null;
		} else {
			return document.getDocumentElement();
		}
	}
	
	/**
	 * Because the root is static, this returns the result of the last load attempted by any
	 * DeviceCmdLoader, or null if that parse failed or none has run.
	 */
	public Element getConfigureEle() {
		return configureEle;
	}
	
	private void parseXml() 
	{
		// getElementsByTagName matches Device elements at any depth, in document order, and not
		// only the direct children of the root.
		NodeList nodeList = configureEle.getElementsByTagName("Device");
		int nodeNum = nodeList.getLength();
		for (int i = 0; i < nodeNum; i++) {
			Element DeviceElement = (Element) nodeList.item(i);
			DeviceInfo deviceInfo = new DeviceInfo();
			// DOM getAttribute returns an empty string, not null, for a missing attribute. Each
			// such check therefore passes, and an absent attribute is stored as an empty string;
			// the same holds for every attribute check in this file.
			if (DeviceElement.getAttribute("name") != null) {
				// The placeholder name routername is replaced by FrameEnv.getNeType() at load
				// time. If that call returns X, for example, the entry is stored under the key X
				// instead of routername.
				if ("routername".equals(DeviceElement.getAttribute("name"))) {
					deviceInfo.setDeviceName(FrameEnv.getNeType());
				} else {
					deviceInfo.setDeviceName(DeviceElement.getAttribute("name"));
				}
			}
			if (DeviceElement.getAttribute("type") != null) {
				deviceInfo.setDeviceType(DeviceElement.getAttribute("type"));
			}
			if (DeviceElement.getAttribute("version") != null) {
				deviceInfo.setDeviceVersion(DeviceElement.getAttribute("version"));
			}

			// html接口配置属性
			if (DeviceElement.getAttribute("loginmode") != null) {
				deviceInfo.setLoginMode(DeviceElement.getAttribute("loginmode"));
			}

			if (DeviceElement.getAttribute("jointmark") != null) {
				deviceInfo.setJointmark(DeviceElement.getAttribute("jointmark"));
			}

			// Every element child of the Device is treated as an operation, whatever its tag. The
			// node-type test skips the text and comment nodes between them.
			NodeList operateNodes = DeviceElement.getChildNodes();
			int onNodeNum = operateNodes.getLength();
			for (int j = 0; j < onNodeNum; j++) {
				Node node = operateNodes.item(j);
				if (node.getNodeType() == Node.ELEMENT_NODE) {

					Element operateEle = (Element) node;
					OperateInfo info = getOperatInfo(operateEle);
					// Operations are keyed by their cmdNo attribute, so an operation without cmdNo
					// is keyed by an empty string.
					deviceInfo.addOperateInfo(info.getCmdNo(), info);
					
				}
			}
			// Registration is by name into a static map, so a later Device with the same name
			// replaces an earlier one.
			DeviceCmdManager.setDeviceInfo(deviceInfo.getDeviceName(), deviceInfo);
		}

	}
	
	private void parseWelcomeXml() 
	{
		// Welcome elements are read the same way as Device elements, except that the name is taken
		// literally with no routername substitution, and each one produces a WelcomeInfo.
		NodeList nodeList = configureEle.getElementsByTagName("Welcome");
		int nodeNum = nodeList.getLength();
		for (int i = 0; i < nodeNum; i++) {
			Element DeviceElement = (Element) nodeList.item(i);
			WelcomeInfo welcomeInfo = new WelcomeInfo();
			if (DeviceElement.getAttribute("name") != null) {
				welcomeInfo.setDeviceName(DeviceElement.getAttribute("name"));
			}
			if (DeviceElement.getAttribute("type") != null) {
				welcomeInfo.setDeviceType(DeviceElement.getAttribute("type"));
			}
			if (DeviceElement.getAttribute("version") != null) {
				welcomeInfo.setDeviceVersion(DeviceElement.getAttribute("version"));
			}

			// html接口配置属性
			if (DeviceElement.getAttribute("loginmode") != null) {
				welcomeInfo.setLoginMode(DeviceElement.getAttribute("loginmode"));
			}

			if (DeviceElement.getAttribute("jointmark") != null) {
				welcomeInfo.setJointmark(DeviceElement.getAttribute("jointmark"));
			}

			NodeList operateNodes = DeviceElement.getChildNodes();
			int onNodeNum = operateNodes.getLength();
			for (int j = 0; j < onNodeNum; j++) {
				Node node = operateNodes.item(j);
				if (node.getNodeType() == Node.ELEMENT_NODE) {

					Element operateEle = (Element) node;
					OperateInfo info = getOperatInfo(operateEle);
					welcomeInfo.addOperateInfo(info.getCmdNo(), info);
					
				}
			}
			// Welcome entries share the map and key space with Device entries, because
			// setDeviceInfo accepts any Serializable.
			DeviceCmdManager.setDeviceInfo(welcomeInfo.getDeviceName(), welcomeInfo);
		}

	}
	

	/**
	 * Copies the operation's attributes as plain strings without validation. It then dispatches
	 * each element child by tag name to the matching section parser and ignores unknown tags. A
	 * repeated section tag is parsed again and handed to the same setter.
	 */
	private static OperateInfo getOperatInfo(Element operateEle) {
		OperateInfo operateInfo = new OperateInfo();
		if (operateEle.getAttribute("name") != null) {
			operateInfo.setOperateName(operateEle.getAttribute("name"));
		}
		if (operateEle.getAttribute("cmdNo") != null) {
			operateInfo.setCmdNo(operateEle.getAttribute("cmdNo"));
		}
		if (operateEle.getAttribute("isAyn") != null) {
			operateInfo.setIsAyn(operateEle.getAttribute("isAyn"));
		}
		if (operateEle.getAttribute("operateType") != null) {
			operateInfo.setOperateType(operateEle.getAttribute("operateType"));
		}
		if (operateEle.getAttribute("preoperation") != null) {
			operateInfo.setPreoperation(operateEle.getAttribute("preoperation"));
		}
		if (operateEle.getAttribute("loopinparam") != null) {
			operateInfo.setLoopinparam(operateEle.getAttribute("loopinparam"));
		}
		if (operateEle.getAttribute("inheritParam") != null) {
			operateInfo.setInheritParam(operateEle.getAttribute("inheritParam"));
		}
		if (operateEle.getAttribute("pagesize") != null) {
			operateInfo.setPageSize(operateEle.getAttribute("pagesize"));
		}

		if (operateEle.getAttribute("combineoperation") != null) {
			operateInfo.setCombineoperation(operateEle.getAttribute("combineoperation"));
		}

		if (operateEle.getAttribute("inheritsoperation") != null) {
			operateInfo.setInheritsoperation(operateEle.getAttribute("inheritsoperation"));
		}

		if (operateEle.getAttribute("isNeedReboot") != null) {
			operateInfo.setIsNeedReboot(operateEle.getAttribute("isNeedReboot"));
		}
		
		// 登入报文长度
		if (operateEle.getAttribute("loginsize") != null) {
			operateInfo.setLoginsize(operateEle.getAttribute("loginsize"));
		}

		NodeList nodeList = operateEle.getChildNodes();
		int nodeNum = nodeList.getLength();
		for (int i = 0; i < nodeNum; i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element ele = (Element) node;
				if (ele.getNodeName().equals("RequestURL")) {
					// Only the url attribute of RequestURL is used; the element's text content is
					// ignored.
					operateInfo.setRequestURL(ele.getAttribute("url"));
				} else if (ele.getNodeName().equals("inputParams")) {
					ArrayList<InputParam> inputList = getInputParams(ele);// 得到入参
					operateInfo.setInputParam(inputList);
				} else if (ele.getNodeName().equals("outputParams")) {
					OutputParamTable otable = getoutputParams(ele);// 得到出参
					operateInfo.setOutputParam(otable);

				} else if (ele.getNodeName().equals("operationResult")) {
					operateInfo.setOperationResult(getOperationresultrules(ele));// 操作结果
				} else if (ele.getNodeName().equals("conversionRules")) {

					operateInfo.setConversionRules(getConversionRules(ele));// 得到规则转换
				}
			}
		}
		return operateInfo;
	}

	/**
	 * Reads only the direct children named table. Each one becomes a list of output parameters
	 * filed under its value attribute, so a table without value is filed under an empty string.
	 */
	private static OutputParamTable getoutputParams(Element element) {
		NodeList nodeList = element.getChildNodes();
		OutputParamTable tableData = new OutputParamTable();
		int nodeNum = nodeList.getLength();
		for (int i = 0; i < nodeNum; i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element tableEle = (Element) node;
				if (tableEle.getNodeName().equals("table")) {
					if (tableEle.getAttribute("value") != null) {
						String tableValue = tableEle.getAttribute("value");
						ArrayList<OutputParam> outParams = parseOut(tableEle);
						tableData.addOutputParams(tableValue, outParams);
					}
				}
			}

		}
		return tableData;

	}

	/**
	 * Every element child of a table becomes one top-level OutputParam, in document order.
	 * parseSubParam then attaches a sub-parameter list to each one, and that list may be empty.
	 */
	private static ArrayList<OutputParam> parseOut(Element element) {
		ArrayList<OutputParam> paramList = new ArrayList<OutputParam>();
		NodeList childsNodes = element.getChildNodes();
		int   nodeNum = childsNodes.getLength();
		  for (int j = 0; j < nodeNum; j++) {
              Node node = childsNodes.item(j);
              if (node.getNodeType() == Node.ELEMENT_NODE) {
            	  Element outputEle = (Element) node;
                  OutputParam outParam = new OutputParam();
                  setoutParamValue(outParam, outputEle);
                  // 添加子元素
                  parseSubParam(outParam, outputEle);
                  paramList.add(outParam);
            
              }

		  
		  }
          return paramList;
		  
	}

	/**
	 * Recursively mirrors the element tree below a parameter: each element child becomes a
	 * sub-parameter, and the method recurses into that child if it has element children of its
	 * own. Example: for <p><a><b/></a><c/></p>, p gets [a, c] and a gets [b], while b and c get no
	 * list set here because no call is made for them.
	 */
	private static ArrayList<OutputParam> parseSubParam(OutputParam outParam, Element element) {

		ArrayList<OutputParam> paramList = new ArrayList<OutputParam>();
		NodeList nodeList = element.getChildNodes();
    
		int nodeNum = nodeList.getLength();
		for(int i = 0;i < nodeNum; i++){
		  Node node = nodeList.item(i);
		  if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element outputEle = (Element) node;
			OutputParam subParam = new OutputParam();
			 setoutParamValue(subParam, outputEle);
			 paramList.add(subParam);
			NodeList childsNodes = outputEle.getChildNodes();
			
			int   nodeNum1 = childsNodes.getLength();
			// This loop only tests whether any element child exists. The break stops after the
			// first match because the recursive call already walks all of outputEle's children.
			for(int k =0;k <nodeNum1;k++){
				Node subnode = childsNodes.item(k);
				if (subnode.getNodeType() == Node.ELEMENT_NODE) {
					Element suboutputEle = (Element) subnode;
					    // The recursion runs on outputEle, the child itself, so its children fill
					    // subParam's list; suboutputEle only serves to detect that a child exists.
					    parseSubParam(subParam, outputEle);
					    break;
					}
			}
		  }
		  
		}
		// This is the same list that is returned, and parseOut ignores the return value.
		outParam.setSubParam(paramList);
     
		return paramList;
	}


	/**
	 * 属性初始化
	 * @param outParam
	 * @param paramElement
	 */
	private static void setoutParamValue(OutputParam outParam, Element paramElement){
		 // Copies the output-parameter attributes verbatim. Only isSave and isNeedConversion are
		 // converted to booleans, and they become true only when the text equals true in any
		 // letter case.
		 if (paramElement.getAttribute("name") != null) {
             outParam.setName(paramElement.getAttribute("name"));
         }
         if (paramElement.getAttribute("parsetype") != null) {
             outParam.setParseType(paramElement.getAttribute("parsetype"));
         }
         if (paramElement.getAttribute("start") != null) {
             outParam.setStart(paramElement.getAttribute("start"));
         }
         if (paramElement.getAttribute("end") != null) {
             outParam.setEnd(paramElement.getAttribute("end"));
         }
         if (paramElement.getAttribute("datatype") != null) {
             outParam.setDatatype(paramElement.getAttribute("datatype"));
         }
         
         // XML attribute names are case-sensitive, so the configuration must spell this one
         // Delimiter with a capital D; a lower-case delimiter would not be read.
         if (paramElement.getAttribute("Delimiter") != null) {
             outParam.setDelimiter(paramElement.getAttribute("Delimiter"));
         }
         
         if(paramElement.getAttribute("position")!=null){
             outParam.setPosition(paramElement.getAttribute("position"));
         }
         if (paramElement.getAttribute("assignmenttype") != null) {
             outParam.setAssignmenttype(paramElement.getAttribute("assignmenttype"));
         }

         if (paramElement.getAttribute("id") != null) {
             outParam.setId(paramElement.getAttribute("id"));
         }

         if (paramElement.getAttribute("type") != null) {
             outParam.setType(paramElement.getAttribute("type"));
         }

         if (paramElement.getAttribute("htmlvalue") != null) {
             outParam.setHtmlvalue(paramElement.getAttribute("htmlvalue"));
         }
         if (paramElement.getAttribute("ischecked") != null) {
             outParam.setIschecked(paramElement.getAttribute("ischecked"));
         }
         if (paramElement.getAttribute("ischangedwithuivalue") != null) {
             outParam.setIschangedwithuivalue(paramElement.getAttribute("ischangedwithuivalue"));
         }
         if (paramElement.getAttribute("equaloutputparam") != null) {
             outParam.setEqualoutputparam(paramElement.getAttribute("equaloutputparam"));
         }
         if (paramElement.getAttribute("isSave") != null) {
             // Any value other than true in some letter case, including a missing attribute,
             // yields false.
             if (paramElement.getAttribute("isSave").equalsIgnoreCase("true")) {
                 outParam.setSave(true);
             } else {
                 outParam.setSave(false);
             }
         }
         if (paramElement.getAttribute("isNeedConversion") != null) {
             if (paramElement.getAttribute("isNeedConversion").equalsIgnoreCase("true")) {
                 outParam.setNeedConversion(true);
             } else {
                 outParam.setNeedConversion(false);
             }
         }

         // Like Delimiter, this name is matched exactly, with a capital C.
         if (paramElement.getAttribute("Conbineoutputparam") != null) {
             outParam.setConbineoutputparam(paramElement.getAttribute("Conbineoutputparam"));
         }
         // 是否需要copy
         if (paramElement.getAttribute("isneedcopy") != null) {
             outParam.setIsneedcopy(paramElement.getAttribute("isneedcopy"));
         }
	}
	

	/**
	 * 得到入参
	 * 
	 * @param element
	 */
	private static ArrayList<InputParam> getInputParams(Element element) {
		// Each element child of inputParams becomes one InputParam, whatever its tag, and the list
		// keeps document order.
		ArrayList<InputParam> inputList = new ArrayList<InputParam>();
		NodeList nodeList = element.getChildNodes();
		int nodeNum = nodeList.getLength();
		for (int i = 0; i < nodeNum; i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element inputElement = (Element) node;
				InputParam inputPar = new InputParam();
				if(inputElement.getAttribute("name") != null){
					// Applies the same routername substitution used for Device names, resolved
					// from FrameEnv when the file is loaded.
					if ("routername".equals(inputElement.getAttribute("name"))) {
						inputPar.setParamName(FrameEnv.getNeType());
					} else {
						inputPar.setParamName(inputElement.getAttribute("name"));
					}
				}
				
				if (inputElement.getAttribute("Desc") != null) {
					inputPar.setDesc(inputElement.getAttribute("Desc"));
				}
				if (inputElement.getAttribute("datatype") != null) {
					inputPar.setDataType(inputElement.getAttribute("datatype"));
				}
				if (inputElement.getAttribute("exchangetype") != null) {
					inputPar.setExchangetype(inputElement.getAttribute("exchangetype"));
				}
				if (inputElement.getAttribute("defaultvalue") != null) {
					inputPar.setDefaultvalue(inputElement.getAttribute("defaultvalue"));
				}
				if (inputElement.getAttribute("uiname") != null) {
					inputPar.setParamUIName(inputElement.getAttribute("uiname"));
				}
                if (inputElement.getAttribute("uiname") != null) {
                    inputPar.setParamUIName(inputElement.getAttribute("uiname"));
                }
                // html接口配置属性
                if (inputElement.getAttribute("isSave") != null) {
                    if (inputElement.getAttribute("isSave").equalsIgnoreCase("true")) {
                        inputPar.setSave(true);
                    } else {
                        inputPar.setSave(false);
                    }
                }
                if (inputElement.getAttribute("isAttach") != null) {
                    if (inputElement.getAttribute("isAttach").equalsIgnoreCase("true")) {
                        inputPar.setAttach(true);
                    } else {
                        inputPar.setAttach(false);
                    }
                }

                if (inputElement.getAttribute("isKey") != null) {
                    if (inputElement.getAttribute("isKey").equalsIgnoreCase("true")) {
                        inputPar.setKey(true);
                    } else {
                        inputPar.setKey(false);
                    }
                }

                if (inputElement.getAttribute("attachrule") != null) {
                	// The value is trimmed and stored only when something remains, so a blank or
                	// whitespace-only attachrule leaves InputParam's own default in place.
                	if(!inputElement.getAttribute("attachrule").trim().equalsIgnoreCase(""))
                    inputPar.setAttachrule(inputElement.getAttribute("attachrule").trim());
                }

                if (inputElement.getAttribute("postattachrule") != null) {
                	// Applies the same trim-and-skip-if-empty rule as attachrule.
                	if(!inputElement.getAttribute("postattachrule").trim().equalsIgnoreCase(""))
                    inputPar.setPostattachrule(inputElement.getAttribute("postattachrule").trim());
                }

                if (inputElement.getAttribute("loopcontact") != null) {
                    inputPar.setLoopcontact(inputElement.getAttribute("loopcontact"));
                }

                if (inputElement.getAttribute("loopcontactmark") != null) {
                    inputPar.setLoopcontactmark(inputElement.getAttribute("loopcontactmark"));
                }

                if (inputElement.getAttribute("preassignmentmode") != null) {
                    inputPar.setPreassignmentmode(inputElement.getAttribute("preassignmentmode"));
                }

                if (inputElement.getAttribute("isNeedConversion") != null) {
                    if (inputElement.getAttribute("isNeedConversion").equalsIgnoreCase("true")) {
                        inputPar.setNeedConversion(true);
                    } else {
                        inputPar.setNeedConversion(false);
                    }
                }
                if (inputElement.getAttribute("prefix") != null) {
                    inputPar.setPrefix(inputElement.getAttribute("prefix"));
                }
                if (inputElement.getAttribute("Conbineinputparam") != null) {
                    inputPar.setConbineinputparam(inputElement.getAttribute("Conbineinputparam"));
                }
                
                if (inputElement.getAttribute("valuerule") != null){
                        inputPar.setValuerule(inputElement.getAttribute("valuerule"));
                }
				
                // Every element is added, so one with no attributes still yields a parameter whose
                // string fields are empty.
                inputList.add(inputPar);
			}
		}
		return inputList;
	}

	/**
	 * 操作结果转换
	 * 
	 * @param resultElement
	 */
	private static OperationResult getOperationresultrules(Element resultElement) {
		if (resultElement == null) {
			return null;
		}
		// Each element child, whatever its tag, adds one result rule that holds its name, start
		// and end strings, in document order.
		NodeList nodeList = resultElement.getChildNodes();
		OperationResult operationReult = new OperationResult();
		int nodeNum = nodeList.getLength();
		for (int i = 0; i < nodeNum; i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element resultEle = (Element) node;
				result Result = new result();

				if (resultEle.getAttribute("name") != null) {
					Result.setName(resultEle.getAttribute("name"));
				}
				if (resultEle.getAttribute("start") != null) {
					Result.setStart(resultEle.getAttribute("start"));
				}
				if (resultEle.getAttribute("end") != null) {
					Result.setEnd(resultEle.getAttribute("end"));
				}
				if (operationReult != null) {
					operationReult.getOperationresultrules().add(Result);
				}
			}

		}

		// When the guard passes, an object is always returned; with no element children its rule
		// list is simply empty.
		return operationReult;
	}

	/**
	 * 规则转换
	 * 
	 * @param convertRulesElement
	 */
	private static ConversionRules getConversionRules(Element convertRulesElement) {

		if (convertRulesElement == null) {
			return null;
		}
		// Each element child is one Rule. Inside a Rule, every element child appends a Value, but
		// only children tagged value have their attributes copied, so any other tag contributes an
		// empty Value at that position.
		NodeList ruelsNodes = convertRulesElement.getChildNodes();

		ConversionRules conversionRules = new ConversionRules();
		int ruleNum = ruelsNodes.getLength();
		for (int i = 0; i < ruleNum; i++) {
			Node ruleNode = ruelsNodes.item(i);
			if (ruleNode.getNodeType() == Node.ELEMENT_NODE) {
				Element ruleEle = (Element) ruleNode;

				Rule rule = new Rule();
				if (ruleEle.getAttribute("name") != null) {
					rule.setName(ruleEle.getAttribute("name"));
				}
				if (ruleEle.getAttribute("uiname") != null) {
					rule.setUiname(ruleEle.getAttribute("uiname"));
				}

				if (ruleEle.getAttribute("Desc") != null) {
					rule.setDesc(ruleEle.getAttribute("Desc"));
				}

 				NodeList valuechildsNodes = ruleEle.getChildNodes();
				int valueNum = valuechildsNodes.getLength();
				for (int j = 0; j < valueNum; j++) {
					Node valueNode = valuechildsNodes.item(j);
					if (valueNode.getNodeType() == Node.ELEMENT_NODE) {
						Value value = new Value();
						Element valueEle = (Element) valueNode;
						// These attribute names use camel case (uiValue, realValue, uiReplaceStr,
						// realReplaceStr, realNullValue) and must match the XML exactly.
						if (valueEle.getNodeName().equals("value")) {
							if (valueEle.getAttribute("name") != null) {
								value.setName(valueEle.getAttribute("name"));
							}

							if (valueEle.getAttribute("uiValue") != null) {
								value.setUivalue(valueEle.getAttribute("uiValue"));
							}
							if (valueEle.getAttribute("realValue") != null) {
								value.setRealvalue(valueEle.getAttribute("realValue"));
							}
							if (valueEle.getAttribute("uiReplaceStr") != null) {
								value.setUireplacestr(valueEle.getAttribute("uiReplaceStr"));
							}
							if (valueEle.getAttribute("realReplaceStr") != null) {
								value.setRealreplacestr(valueEle.getAttribute("realReplaceStr"));
							}

							if (valueEle.getAttribute("realNullValue") != null) {
								value.setRealnullvalue(valueEle.getAttribute("realNullValue"));
							}
						}

						if (value != null) {
							rule.getValues().add(value);
						}

					}

				}

				if (rule != null) {
					conversionRules.getRules().add(rule);
				}
			}

		}

		return conversionRules;

	}


	
	
}
