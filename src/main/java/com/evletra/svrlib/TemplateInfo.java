package com.evletra.svrlib;

public class TemplateInfo {
	String vendor="";			//product vendor. like as NETGEAR.
	String model="";			//product model. like a wndr360.
	String firmware="";			//product version. like as 5.0.6
	String version="";			//this version of the smart template.
	String templateno="null";	
}
