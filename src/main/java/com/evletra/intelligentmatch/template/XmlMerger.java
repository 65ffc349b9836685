/*
 * Merges a feature template XML into a base template XML and saves the result over the base file.
 * mergeXmlFiles parses both files: the feature file is always read through DesUtil.doDecryptFile,
 * and the base file is read that way or directly, depending on its flag. It then copies every
 * element named operate, at any depth of the feature document, under the first Device element of
 * the base document. copyElementRecursive rebuilds each copied element inside the base document,
 * and saveDocument writes that document back to the base path.
 */
package com.evletra.intelligentmatch.template;

import android.util.Log;

import com.evletra.common.DesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlMerger {

    private static String logTag = "XMLMergeUtil";

    /**
     * Creates a same-named element in doc, copies the attributes by name and value, and attaches
     * it to parentNode. It then rebuilds element children recursively and deep-imports all other
     * children such as text, keeping child order. Nodes owned by the feature document cannot be
     * appended to doc directly, which is why they are rebuilt.
     */
    private static void copyElementRecursive(Document doc,Element parentNode, Element operateNode) {
        Element createdNode = doc.createElement(operateNode.getNodeName());

        if (operateNode.hasAttributes()) {
            NamedNodeMap attribs = operateNode.getAttributes();
            int len = attribs.getLength();
            for (int j = 0; j < len; j++) {
                // 获取属性的名称和值，并设置到新建的节点上
                String attrName = attribs.item(j).getNodeName();
                String attrValue = attribs.item(j).getNodeValue();

                createdNode.setAttribute(attrName, attrValue);
            }
        }

        // 往父节点上添加新建的节点
        parentNode.appendChild(createdNode);
        // 获取operate节点的子节点
        NodeList childNodes = operateNode.getChildNodes();
        int len = childNodes.getLength();
        if (len < 1) {
            return;
        }
        for (int j = 0; j < len; j++) {
            Node child = childNodes.item(j);
            if (child instanceof Element) {
                copyElementRecursive(doc, createdNode, (Element) child);
            } else {
                createdNode.appendChild(doc.importNode(child, true));
            }
        }
    }

    /**
     * 合并基本模板xml文件和功能模板xml文件
     * 
     * @param BaseXmlFileName
     *            基本模板路径,native 路径
     * @param isZeroPaddedVersion
     *            为true时基本模板需要解密后读取
     * @param FavorXmlFileName
     *            功能模板路径
     * @return 保存合并结果成功返回true，否则返回false
     * @throws FileNotFoundException
     */
    public static boolean mergeXmlFiles(String BaseXmlFileName,
            boolean isZeroPaddedVersion, String FavorXmlFileName)
            throws FileNotFoundException {

        // 获得创建对象的工厂
        DocumentBuilderFactory docbf = DocumentBuilderFactory.newInstance();
        // 禁止解析外部实体
        try {
            // Turns off external general and parameter entity resolution. A parser that rejects a
            // feature throws, which is swallowed below; if the first call throws, the second is
            // skipped and defaults remain.
            docbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性时保持默认设置
        }
        // 创建DocumentBuilder对象
        DocumentBuilder documentBuilder = null;
        try {
            // If this fails, documentBuilder stays null, and the parse below throws into the
            // generic catch, which returns false.
            documentBuilder = docbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            System.err.println(e);
        }
        // Opening the plain base file can throw FileNotFoundException, which propagates to the
        // caller instead of returning false. The feature file is always read through decryption.
        InputStream bastis = isZeroPaddedVersion ? new DesUtil()
                .doDecryptFile(BaseXmlFileName) : new FileInputStream(
                BaseXmlFileName);
        InputStream favis = new DesUtil()
                .doDecryptFile(FavorXmlFileName);

        // 获取XML文件的Document对象
        Document basDoc = null, favDoc = null;
        try {
            basDoc = documentBuilder.parse(bastis);
            favDoc = documentBuilder.parse(favis);
        } catch (DOMException e) {
            System.err.println(e.getMessage());
            return false;
        } catch (Exception e) {
            System.err.println(e);
            return false;
        }
        // 获取配置文件根结点
        Element basRoot = basDoc.getDocumentElement();
        Element favRoot = favDoc.getDocumentElement();
        // 获取device结点
        Element device = (Element) basRoot.getElementsByTagName("Device")
                .item(0);
        // 获得 operate 节点列表
        NodeList operates = favRoot.getElementsByTagName("operate");
        int operateCount = operates.getLength();
        System.out.println("@@@@@@@@@@" + operateCount);
        // 遍历 operate 节点， 往device节点上添加操作节点
        for (int i = 0; i < operateCount; i++) {
            Element item = (Element) operates.item(i);
            copyElementRecursive(basDoc,device, item);
        }

        // saveDocument applies no encryption, so a base file that was read through decryption is
        // written back as plain XML.
        return saveDocument(basDoc, BaseXmlFileName);
    }

    /**
     * Serializes doc to path with an identity Transformer, overwriting the file. Returns false
     * when the transformer cannot be created or the transform fails.
     */
    private static boolean saveDocument(Document doc, String path) {

        boolean isSuccess = true;
        // 将文档声明为独立文档(standalone)
        doc.setXmlStandalone(true);

        // 获取DOMSource对象
        DOMSource domSource = new DOMSource(doc);
        // 创建File对象
        File outfilename = new File(path);
        // 获取StreamResult对象
        StreamResult result = new StreamResult(outfilename);
        // 创建TransformerFactory类对象
        TransformerFactory transFactory = TransformerFactory.newInstance();

        try {
            // The output uses GB2312 encoding and four-space indentation, set through the
            // indent-amount output property below.
            Transformer transformer = transFactory.newTransformer();
            // 使元素显示格式清晰
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // 定义文档的编码格式
            transformer.setOutputProperty(OutputKeys.ENCODING, "GB2312");
            // 设置XML文档缩进4个空格
            transformer.setOutputProperty(
                    "{http://xml.apache.org/xslt}indent-amount", "4");
            // 开始转换
            transformer.transform(domSource, result);
        } catch (TransformerConfigurationException e) {
            Log.d(logTag, e.toString());
            e.printStackTrace();
            isSuccess = false;
        } catch (TransformerException e) {
            e.printStackTrace();
            isSuccess = false;
            Log.d(logTag, e.toString());
        }

        return isSuccess;
    }
}
