package com.evletra.cpelib.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One output parameter of an operation as the template gives it: how the value is cut from the
 * device's page (parse type, start and end markers, delimiter, position) and, for a table, its
 * sub-parameters. Text fields hold the attribute text as read, empty when it is absent.
 */
public class OutputParam implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String name="";
	private String id="";
	private String type="";
	private String datatype="";
	private String start="";
	private String end="";
	private String delimiter="";
	private String position="";
	private String parseType="";
	private String htmlvalue="";
	private String assignmenttype="";
	private String conbineoutputparam="";
	private String equaloutputparam="";
	private String ischangedwithuivalue="";
	private String ischecked="";
	private String isneedcopy="";
	private boolean needConversion = false;
	private boolean save = false;
	private ArrayList<OutputParam> subParam = new ArrayList<>();
	public String getName(){
		return name;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getId(){
		return id;
	}
	public void setId(String id){
		this.id=id;
	}
	public String getType(){
		return type;
	}
	public void setType(String type){
		this.type=type;
	}
	public String getDatatype(){
		return datatype;
	}
	public void setDatatype(String datatype){
		this.datatype=datatype;
	}
	public String getStart(){
		return start;
	}
	public void setStart(String start){
		this.start=start;
	}
	public String getEnd(){
		return end;
	}
	public void setEnd(String end){
		this.end=end;
	}
	public String getDelimiter(){
		return delimiter;
	}
	public void setDelimiter(String delimiter){
		this.delimiter=delimiter;
	}
	public String getPosition(){
		return position;
	}
	public void setPosition(String position){
		this.position=position;
	}
	public String getParseType(){
		return parseType;
	}
	public void setParseType(String parseType){
		this.parseType=parseType;
	}
	public String getHtmlvalue(){
		return htmlvalue;
	}
	public void setHtmlvalue(String htmlvalue){
		this.htmlvalue=htmlvalue;
	}
	public String getAssignmenttype(){
		return assignmenttype;
	}
	public void setAssignmenttype(String assignmenttype){
		this.assignmenttype=assignmenttype;
	}
	public String getConbineoutputparam(){
		return conbineoutputparam;
	}
	public void setConbineoutputparam(String conbineoutputparam){
		this.conbineoutputparam=conbineoutputparam;
	}
	public String getEqualoutputparam(){
		return equaloutputparam;
	}
	public void setEqualoutputparam(String equaloutputparam){
		this.equaloutputparam=equaloutputparam;
	}
	public String getIschangedwithuivalue(){
		return ischangedwithuivalue;
	}
	public void setIschangedwithuivalue(String ischangedwithuivalue){
		this.ischangedwithuivalue=ischangedwithuivalue;
	}
	public String getIschecked(){
		return ischecked;
	}
	public void setIschecked(String ischecked){
		this.ischecked=ischecked;
	}
	public String getIsneedcopy(){
		return isneedcopy;
	}
	public void setIsneedcopy(String isneedcopy){
		this.isneedcopy=isneedcopy;
	}
	public boolean isNeedConversion(){
		return needConversion;
	}
	public void setNeedConversion(boolean needConversion){
		this.needConversion=needConversion;
	}
	public boolean isSave(){
		return save;
	}
	public void setSave(boolean save){
		this.save=save;
	}
	public ArrayList<OutputParam> getSubParam(){
		return subParam;
	}
	public void setSubParam(ArrayList<OutputParam> subParam){
		this.subParam=subParam;
	}
}
