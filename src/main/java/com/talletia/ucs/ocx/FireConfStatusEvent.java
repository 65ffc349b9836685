package com.talletia.ucs.ocx;

/**
 * Nothing is initialised here, so strings and arrays start null and numbers zero.
 */
public class FireConfStatusEvent {
	public String cConfURI;			//ª·“ÈURI
	public int iType;		
	public String cStatus;
	public int iOnline;					//‘⁄œﬂ»À ˝
	public boolean bActive;				//ª·“È–´∂Ø
	public String bVideoMode;
	public boolean bRecord;				//¬º÷∆◊¥Ã¨ 
	public String bSpeak;				//      ∑ÒÕ˘true
	public boolean bFile;				//   ”∆µ◊ ¡œ◊¥Ã¨
	public int iVideoNum;				//   ”∆µ”√ªß ˝
	public String cShow;				//≥ –’‘⁄’ÙıÙ”√ªßπˆ¬‰µƒªÿµ˜	
	public String cDataOperat;		//∞Ó≥÷µƒ ˝æ›≤Ÿ◊˜
	public int iSubContrlRight;			//¡¨Ω”¿‡–Õ
	public boolean bMute;				//æ≤“Ù◊ ¡œ
	public String cVideoSync;			//   ”∆µÕ¨≤Ω◊¥Ã¨	
	public boolean bRevolve;			//Timer◊ ¡œ
	public int iBKMusicIndex;			//±≥æ∞“Ù¿÷À˜“˝
	public int iPicNo;					//Õº∆¨À˜“˝
	public String cRealMedias;
	public int iSupportMediaNum;		//÷ß≥÷÷–µƒ¿‡–Õ∏ˆ ˝
	/**
	 * Package access only, unlike the other fields, so code outside com.talletia.ucs.ocx cannot use
	 * this field directly.
	 */
	FireConfSupportMeida	supportMedia[]; 
	public String cRoles;
	public int iCycleStatus;
	public int iCyclePolicy;			//»Î»ıœﬂ¬∑◊ÓœÚ
	public int iPeriod;					//»Î»ıÀ˜“˝

	//±æ¥Œª·“È◊ ¡œ		
	public String cUserURI;		//µ±«∞”√ªßµƒURI
	public int iUserID;				//µ±«∞”√ªßµƒID°–◊˜Õ¨“Â±∏»œ
	public int iUserTotalNum;			//Õ®¥ÔÀ˘”–»À ˝◊‹∫Õ
	public int iMax;					//◊Ó¥Û»Àø⁄
	public int iCurrentNum;			//µ±«∞»À ˝
	/**
	 * No size is set here; the array stays null until assigned.
	 */
	public String []cMemberURI;		//MAX_OCX_CONF_MEMBER_NUM,ªÚ’ﬂIΩπ◊™œÚID
	public String cGroupURI;			//∑Áº”◊ ¡œ–Èœ®
	public boolean bLocked;			//∑ø∂®◊ ¡œ
	public boolean bLayout;
	public int iVideoLayout;			//   ”∆µ≤ºæ÷◊ ¡œ
	public String cSubject;			//Timer”√ªß–Ë“™ ∫‘≠“Ú
	public String cEndpointURI;		//∑Áº”ID
	public int iReleaseMode;			//Õ∑≈–≈µ¿
	public int iExtendTime;		//∑Áº”ID
	public int iVideoMaxNum;	//Tbcp øÿ÷∆
	public int iRemainTime;		//Tbcp
	public String cCtrlMode; 		//   ”∆µ˜œ˚©∫Ùƒ
	public String cUserURI2;
}
