/*
 * Gathers the app's shared constants in one holder that has no methods and needs no instances.
 * Four server URLs share one host, which is read from a system property when the class loads.
 * Integer codes are named for screens, background tasks, service commands and their outcomes, and
 * are grouped by number range. Many outcome codes are the request code with one digit appended.
 * String constants serve as keys whose text only has to match between writer and reader, and the
 * arrays hold fixed Chinese display labels.
 */
package com.dradetor.mobile.register.common.libary;

/**
 * Every int field and literal String field here is a compile-time constant, so Java copies its
 * value into each class that reads it; after changing one, recompile every user. The URL fields
 * and the two non-final keys are read at run time instead, because they are built from a property
 * or can be reassigned.
 */
public class CommandPool {
    // The DBHServer address; the system property "dbh.host" points it elsewhere (tests, local runs).
    private final static String dbhHost = System.getProperty("dbh.host", "203.0.113.10");
    public final static String askDataUrlString ="http://" + dbhHost + "/DBHServer/ask";
    /**
     * Uses the same host and /DBHServer prefix as the ask URL and differs only in the last path
     * segment, so moving the server needs only the property.
     */
    public final static String getDataUrlString ="http://" + dbhHost + "/DBHServer/getData";
    
    /**
     * Despite the field name, this holds the full register endpoint URL on the same host, not a
     * token.
     */
    public final static String postUserToken="http://" + dbhHost + "/DBHServer/register";
    public final static String smsUrlString="http://" + dbhHost + "/DBHServer/sendSMSToUser";
	//Value for Intent
    // flag
    public final static String intenType= "Intent.Flag";
    /**
     * 1100 lies outside every range the screen IDs below use (2001–2046 and 5001), so it cannot
     * collide with them.
     */
    public static final int HospitalID =1100;
    /**
     * Screen IDs are grouped by range: 2001–2004 for the first screens, 2010–2017 for booking and
     * reminders, 2020–2034 for services, 2042–2046 for checkup and drug booking, and 5001 for the
     * list screen.
     */
    public static final int HospitalRegisterMainActivityID =2001;
    public static final int HospitalRegisterInfoActivityID=2002;
    public static final int HospitalRegisterMainMenuActivityID=2003;
    public static final int HospitalRegisterRegisterInfoActivityID=2004;
    public static final int HospitalRegisterBookingSelectActivityID=2010;
    public static final int HospitalRegisterBookingClinicHourListActivityID=2011;
    public static final int HospitalRegisterBookingClinicHourRestListActivityID=2012;
    public static final int HospitalRegisterBookingClinicRegisterActivityID=2013;
    public static final int HospitalRegisterBookingClinicRegisterReaderInputerActivityID=2014;
    public static final int HospitalRegisterBookingClinicRegisterReaderActivityID=2015;
    public static final int HospitalRegisterBookingClinicRegisterDataInputActivityID=2016;
    public static final int HospitalRegisterRemindListActivityID=2016;
    public static final int HospitalRegisterRemindSetupActivityID=2017;
    public static final int HospitalRegisterMapActivityID=2021;
    public static final int HospitalRegisterTeamServiceActivityID=2022;
    public static final int HospitalRegisterNewsServiceActivityID=2023;
    public static final int HospitalRegisterNewsServiceDetailActivityID=2024;
    public static final int HospitalRegisterClassRoomServiceActivityID=2025;
    public static final int HospitalRegisterClassRoomServiceRegisterActivityID=2026;
    public static final int HospitalRegisterNursingHomeServiceActivityID=2027;
    public static final int HospitalRegisterBabyPictureServiceActivityID=2028;
    public static final int HospitalRegisterDrugsActivityID=2029;
    public static final int HospitalRegisterDrugsListActivityID=2030;
    public static final int HospitalRegisterDrugsDetailActivityID=2031;
    public static final int HospitalRegisterAboutActivityID=2032;
    public static final int HospitalRegisterInfoServiceActivityID=2033;
    public static final int HospitalRegisterInfoServiceDetailActivityID=2034;
    public static final int HospitalRegisterCheckupListActivityID=2042;
    public static final int HospitalRegisterCheckupDateListActivityID=2043;
    public static final int HospitalRegisterCheckupReportActivityID=2044;
    public static final int HospitalRegisterDrugsBookingReaderDataInputActivityID=2045;
    public static final int HospitalRegisterDrugsBookingListActivityID=2046;
    public static final int HospitalRegisterListActivityID=5001;
    /**
     * Declared last, but its value 2020 opens the services group that the map screen continues at
     * 2021.
     */
    public static final int HospitalRegisterServiceListActivityID=2020;

    //depart select type
    public final static String departSelectType="type";
    //country bar Index.
    public static final int SetPageIndex=2005;
    /**
     * 2005 and 2006 sit inside the screen-ID block, yet no screen ID above uses either value.
     */
    public static final int GetPageIndex=2006;
    //Task Flag
    public static final int AsyncTask_GetClinicHourTable=3001;
    public static final int AsyncTask_GetClinicHourRestTable=3002;
    public static final int AsyncTask_GetNewRegisterNO=3003;
    public static final int AsyncTask_OnlineBooking_Step1=3004;
    public static final int AsyncTask_OnlineBooking_Step2=3005;
    public static final int AsyncTask_OnlineBookingReader=3006;
    /**
     * 30061 is the reader task code 3006 with a digit appended, kept apart from the plain
     * 3001–3011 task sequence.
     */
    public static final int AsyncTask_OnlineBookingReader_AfterGetDataInput=30061;
    public static final int AsyncTask_OnlineBookingReaderCancal=3007;
    public static final int AsyncTask_ClassrommRegister=3008;
    public static final int AsyncTask_DurgsRegister=3009;
    public static final int AsyncTask_OnlineBookingSetupVideoCode=3010;
    public static final int AsyncTask_OnlineBookingReaderCancalVideoCode=3011;
    
    //list data
    public static final int getClinicHourListData=4001;
    /**
     * List-data codes take the 4001–4005 block, apart from tasks in the 3000s and commands in the
     * 1000s.
     */
    public static final int getRegisterListData=4002;
    public static final int getClinicHourRestListData=4003;
    public static final int getRemindListData=4004;
    public static final int getRegisterClinicList=4005;
    
	// AD Index
    public final static String firstShowIndex="First show ad index";
    /**
     * The four ad keys have distinct text, so all of them can sit in one Bundle or Intent without
     * overwriting one another.
     */
    public final static String normalTime="Normal AD show Time";
    public final static String allADItem="all ad item";
    public final static String percentArray="show ad percent array list";
	
    public final static int countDown=3000;
    /**
     * 9902 shares the 9900 block with isADReady (9901), which is declared among the commands.
     */
    public final static int ChangeNextAD=9902;
    /**
     * Alert-dialog codes run 9001–9006, one per message kind.
     */
    public final static int ShowAlertDialog_ServerError = 9001;
    public final static int ShowAlertDialog_NetworkError = 9002;
    public final static int showAlertDialog_notGetClinicHourTable=9003;
    public final static int showAlertDialog_notGetRegisterListTable=9004;
    public final static int ShowAlertDialog_UnknowError = 9005;
    public final static int showNoNextPage=9006;
    

    //flag for DBserver
    public final static String userid = "YOUR_USER_ID";
    public final static String password = "YOUR_PASSWORD";
    /**
     * Each CheckupReport_ key has the same text as its matching InspectionReport_ key below, so
     * the two names are interchangeable wherever keys are compared by text.
     */
    public final static String CheckupReport_DBMessage="message from dbserver";
    public final static String CheckupReport_idNO="id for persion";
    public final static String CheckupReport_phoneNo="phone for Patient";
    public final static String CheckupReport_emhIdNo="id for patient";
    public final static String CheckupReport_checkCode="code for sms check";
    public final static String CheckupReport_timeLimited="time for sms check limited";
    public final static String CheckupReport_ReturnData="the data that return from sever";
    
    
    public final static String InspectionReport_DBMessage="message from dbserver";
    public final static String InspectionReport_idNO="id for persion";
    public final static String InspectionReport_phoneNo="phone for Patient";
    public final static String InspectionReport_emhIdNo="id for patient";
    public final static String InspectionReport_checkCode="code for sms check";
    public final static String InspectionReport_timeLimited="time for sms check limited";
    public final static String InspectionReport_ReturnData="the data that return from sever";
    /**
     * These three InspectionReport_ keys have no CheckupReport_ counterpart.
     */
    public final static String InspectionReport_ebd_WorkNo="edb work no";
    public final static String InspectionReport_ReturnData_Akey="des key a";
    public final static String InspectionReport_ReturnData_Bkey="des key b";
    
    // user input data
    public final static String CheckupReport_ldb_emdno="ldb emdno";
    public final static String CheckupReport_ldb_repdate="ldb repdate";
    public final static String Cinfo="Cinfo";
    
    //checkup report
    public final static int GetCheckupReport_DBErrorMessage=10000;
    public final static int GetCheckupReport_PatientIdNo=10001;
    public final static int GetCheckupReport_PatientIdNo_Finish=100011;
    public final static int GetCheckupReport_PatientIdNo_NetworkError=100012;
    public final static int GetCheckupReport_PatientIdNo_UnknowError=100013;
    public final static int GetCheckupReport_SMS=10002;
    public final static int GetCheckupReport_SMS_Finish=100021;
    public final static int GetCheckupReport_SMS_NetworkError=100022;
    public final static int GetCheckupReport_SMS_UnknowError=100023;
    public final static int GetCheckupReport_DateList=10003;
    public final static int GetCheckupReport_DateList_Finish=100031;
    public final static int GetCheckupReport_DateList_NetworkError=100032;
    public final static int GetCheckupReport_DateList_UnknowError=100033;
    public final static int GetCheckupReport_DateList_NoData=100034;
    public final static int GetCheckupReport_DetailReport=10004;
    public final static int GetCheckupReport_DetailReport_Finish=100041;
    public final static int GetCheckupReport_DetailReport_NetworkError=100042;
    public final static int GetCheckupReport_DetailReport_UnknowError=100043;

    public final static String onLinebookingReaderParams="On Line query paramemter";
    public final static String onLinebookingReaderResult="On Line booking result";
    public final static String onLinebooking_VideoCode_Image="Get online booking list VideoCode Image";
    
    
  //get online booking list 
    
    public final static String onLineBookingInputParaValue="Online booking input Para Value";
    public final static String onLineBookingParaValue="Online booking Para Value";
    /**
     * The text "OnLine booking result" differs from onLinebookingReaderResult's "On Line booking
     * result", so these are two separate keys.
     */
    public final static String onLineBookingResult="OnLine booking result";
    public final static String onLineBookingStep1Result="OnLine booking step1 result";
    public final static String onLineBookingReaderCancelID="On line booking cancal id";
    public final static String onLineBookingReaderCancelResult="On line booking cancal result";
    
    public final static String onLineBookingRemindParaValue="Online booking para remind Para";
    
    
    /**
     * This is a key under which a URL string is stored, not a URL itself.
     */
    public final static String onLineBookingURL="Online booking UrlString";
    

   
  //drugs
 
    public final static String drugsPara="drugs para";
    public final static String drugsResult="new drugs list";
    public final static String drugsIndex="drugs index";
    
    //classRoom
    public final static String classRoomRegisterPara="Classroom register user input data";
    public final static String classRoomRegisterResult="Classroom register result";
    public final static String classRoomRegisterUrl="Classroom register url string";
    /**
     * The 5030–5033 block holds QA codes even though it is declared under the classroom heading;
     * the QA request codes below start at 5103.
     */
    public final static int    qa=5030;
    public final static int   qaAddNew=5031;
    public final static int   qaDetail=5032;
    public final static int   qaReply=5033;


    //QA
    public final static String qaList="all QAList";
    public final static String questionList="a list of user ask";
    public final static String questionBack="a answer after post ask";
    public final static String qaDetailUrl="url string of QA detail";
    public final static String qaReplyList="all QA reply List";
    public final static String qaNowIndex="Index of qa detail";
    
    /**
     * QA outcomes append a digit to the request code: 5103 becomes 51031 for finished, 51032 for
     * network error, 51033 for unknown and 51034 for next page.
     */
    public final static int GetQA=5103;
    public final static int GetQA_Finish=51031;
    public final static int GetQA_Fail_NetworkError=51032;
    public final static int GetQA_Fail_Unknow=51033;
    public final static int GetQA_NextPage=51034;
    /**
     * Add-new codes start at 5201, and its outcomes, including the VideoCod and AskQuestion
     * sub-steps, all begin with 5201 or 5202.
     */
    public final static int GetQA_AddNew=5201;
    public final static int GetQA_AddNew_Finish=52011;
    public final static int GetQA_AddNew_Fail=520112;
    public final static int GetQA_AddNew_Fail_NetworkError=52013;
    public final static int GetQA_AddNew_Fail_Unknow=52014;
    public final static int GetQA_AddNew_Get_VideoCod=52015;
    public final static int GetQA_AddNew_Get_VideoCod_NetworkError=52016;
    public final static int GetQA_AddNew_Get_VideoCod_Unknow=52017;
    public final static int GetQA_AddNew_AskQuestion=52018;
    public final static int GetQA_AddNew_AskQuestion_Finish=52019;
    public final static int GetQA_AddNew_AskQuestion_NetworkError=52021;
    public final static int GetQA_AddNew_AskQuestion_Unknow=52022;
    /**
     * Detail (5301) and reply (5401) follow the same appended-digit scheme, for example 53011 for
     * finished and 53012 for network error.
     */
    public final static int GetQADetail=5301;
    public final static int GetQADetail_Finish=53011;
    public final static int GetQADetail_Fail_NetworkError=53012;
    public final static int GetQADetail_Fail_Unknow=53013;
    public final static int GetQA_Reply=5401;
    public final static int GetQA_Reply_Finish=54011;
    public final static int GetQA_Reply_Fail=540112;
    public final static int GetQA_Reply_Fail_NetworkError=54013;
    public final static int GetQA_Reply_Fail_Unknow=54014;
    
    
    // Intent action for the service
    public final static String callService = "com.selbenix.Hospital.Register.ArmedForceHCSD.sned.to.service";
    // Intent action for the activities
    public final static String callActivity = "com.selbenix.Hospital.Register.ArmedForceHCSD.send.to.userinterface";
    
    
    //command
    public final static int stopService=1001;
    /**
     * Commands use 1001–1023 plus 1901, 1902 and 9901. keepAliveSecondCountdown below is a count
     * of 10 rather than a command code, although it sits in this list.
     */
    public final static int keepAlive =1002;
    public final static int keepAliveSecondCountdown=10;
    public final static int isGetRegisterListData=1003;
    public final static int isGetClinicHourListData=1004;
    public final static int isNetworkOn=1005;
    /**
     * 1006 pairs with isNetworkOn (1005) as its answering code.
     */
    public final static int isNetowrkOnReturn=1006;
    public final static int isGetClinicHourRestListData=1007;
    public final static int isGetNewsList=1008;
    public final static int GetClassroomList=1009;
    public final static int GetBabyPictureList=1010;
    public final static int isGetGetRegisterClinicList=1011;
    public final static int isGetStartOnlineBookingStep1=1012;
    public final static int isGetStartOnlineBookingStep2=1013;
    public final static int isGetStartOnlineBookingReader=1014;
    public final static int isGetStartOnlineBookingCancal=1015;
    public final static int isGetStartDurgsReader=1016;
    public final static int isGetInfoList=1017;
    public final static int isGetDrugsList=1018;
    public final static int isGetTeamList=1020;
    public final static int isGetStartOnlineBookingStep1_GetVideoCode=1022;
    public final static int isGetStartOnlineBookingReader_GetVideoCode=1023;
    /**
     * 10231 is command 1023 with a finish digit appended.
     */
    public final static int isGetStartOnlineBookingReader_GetVideoCode_finish=10231;
    public final static int OnLineBookingUserInfoDataInputData=1901;
    public final static int SericeStopAndRestart=1902;
    /**
     * Outcomes extend 9901 by one digit: 99011 for yes, 99012 for no and 99013 for ready.
     */
    public final static int isADReady=9901;
    public final static int isADReady_Yes=99011;
    public final static int isADReady_No=99012;
    public final static int ADisReady=99013;
    
    
    
    // callBack command
    
    public final static int isGetRegisterListData_Yes=10031;
    public final static int isGetRegisterListData_No=10032;
    public final static int isGetRegisterListData_Finsh=10033;
    public final static int isGetClinicHourListDataReturn_Yes=10041;
    public final static int isGetClinicHourListDataReturn_No=10042;
    public final static int isGetClinicHourListDataReturn_Finsh=10043;
    public final static int isGetClinicHourRestListDataReturn_Yes=10071;
    public final static int isGetClinicHourRestListDataReturn_No=10072;
    public final static int isGetClinicHourRestListDataReturn_Finsh=10073;
    public final static int isGetNewsList_Yes=10081;
    public final static int isGetNewsList_No=10082;
    public final static int isGetNewsList_Finish=10083;
    /**
     * Failure codes go one level deeper by appending to the No code, so 10082 becomes 100821 for
     * network error and 100822 for unknown. The classroom, baby picture, info and drugs lists
     * follow the same rule, for example 10092 gives 100921.
     */
    public final static int isGetNewsList_Fail_NetworkError=100821;
    public final static int isGetNewsList_Fail_unknow=100822;
    //get Clssroom list 
    public final static int isGetClassroomList_Yes=10091;
    public final static int isGetClassroomList_No=10092;
    public final static int isGetClassroomList_Finish=10093;
    /**
     * 10094 and 10095 are classroom register outcomes, using digits past the yes/no/finish set.
     */
    public final static int isGetClassroomListRegister_Error=10094;
    public final static int isGetClassroomListRegister_Finish=10095;
    public final static int isGetClassroomList_Fail_NetworkError=100921;
    public final static int isGetClassroomList_Fail_unknow=100922;
    
    // get baby picture list
    
    public final static int isGetBabyPictureList_Yes=10101;
    public final static int isGetBabyPictureList_No=10102;
    public final static int isGetBabyPictureList_Finish=10103;
    public final static int isGetBabyPictureList_Fail_NetworkError=101021;
    public final static int isGetBabyPictureList_Fail_unknow=101022;

    
    
    /**
     * The register-clinic list (1011) uses 10111–10115 and adds 4 for false and 5 for unknown
     * instead of the deeper failure sub-codes of the other lists.
     */
    public final static int isGetRegisterClinicList_Yes=10111;
    public final static int isGetRegisterClinicList_No=10112;
    public final static int isGetRegisterClinicList_Finish=10113;
    public final static int isGetRegisterClinicList_False=10114;
    public final static int isGetRegisterClinicList_UnKnow=10115;
    //get online book step1   
    
    public final static int isGetStartOnlineBookingStep1_Finish=10122;
    public final static int isGetStartOnlineBookingStep1_Error=10121;
    public final static int isGetStartOnlineBookingStep1_Finish_WithPara=10123;
    public final static int isGetStartOnlineBookingStep1_Error_WrongDate=10124;
    
    //get online booking step2
    public final static int isGetStartOnlineBookingStep2_Finish=10132;
    public final static int isGetStartOnlineBookingStep2_Error=10131;
    public final static int isGetStartOnlineBookingStep2_Error_Timeout=10133;
    public final static int isGetStartOnlineBookingStep2_Error_false=10134;
    
    //get online booking data list
    
    public final static int isGetStartOnlineBookingReader_Finish=10142;
    public final static int isGetStartOnlineBookingReader_Error=10141;
    public final static int isGetStartOnLineBookingReader_NoRecorder=10145;
    public final static int isGetStartOnlineBookingReader_init_Finish=10143;
    public final static int isGetStartOnlineBookingReader_init_Error=10144;
    public final static int isGetStartOnlineBookingReader_step1_Finish=10146;
    public final static int isGetStartOnlineBookingReader_step1_Error=10147;
    // online booking cancal
    public final static int isGetStartOnlineBookingCancal_Finish=10152;
    public final static int isGetStartOnlineBookingCancal_Error=10151;
    public final static int isGetStartOnlineBookingCancal_InternalError=10153;
    public final static int isGetStartOnlineBookingCancal_Again=10154;
    
    //Get drugs list
    public final static int isGetStartDurgsReader_Finish=10162;
    public final static int isGetStartDurgsReader_Error=10161;
    public final static int isGetStartDurgsReader_GetNextPage=10163;
    public final static int isGetStartDurgsReader_NoRecorder=10164;
    
    //get Info
    public final static int isGetInfoList_No=10172;
    public final static int isGetInfoList_Yes=10171;
    public final static int isGetInfoList_Finish=10173;
    public final static int isGetInfoList_Fail_NetworkError=101721;
    public final static int isGetInfoList_Fail_unknow=101722;
    
    public final static int isGetDrugsList_Yes=10181;
    public final static int isGetDrugsList_No=10182;
    public final static int isGetDrugsList_Finish=10183;
    public final static int isGetDrugsList_Fail_NetworkError=101821;
    public final static int isGetDrugsList_Fail_unknow=101822;
    
    /**
     * Info detail and paging codes 10174–10177 continue the info list's numbering after its finish
     * code 10173.
     */
    public final static int GetInfoDetail=10174;
    public final static int GetInfoDetailBack=10175;
    public final static int GetInfoNextPage=10176;
    public final static int GetInfoNextPage_NoNewPage=10177;
    
    
    //news
    public final static int GetNewsDetail=10084;
    public final static int GetNewsDetailBack=10085;
    public final static int GetNewsNextPage=10086;
    public final static int GetNewsNextPage_NoNewPage=10087;
    
    //Doctor
    public final static int GetDoctorList=1019;
    public final static int GetDoctorListBack=10191;
    
    //get team
    public final static int GetTeamList=10203;
    public final static int GetTeamListBack=10204;
    public final static int isGetTeamList_Yes=10201;
    public final static int isGetTeamList_No=10202;
    
    // get baby picture List
    
    public final static int GetBabyPictureListAtIndex=10101;
    public final static int GetBabyPictureListByNewYearAndMonth=10105;
    
    /**
     * Next-page outcomes append to 10104: 101041 for finished, 101042 for network error, 101043
     * for unknown and 101044 for no further page.
     */
    public final static int GetBabyPageNextPage=10104;
    // get babyPage NextPage
    public final static int GetBabypageNextPage_finiish=101041;
    public final static int GetBabypageNextPage_Fail_NetworkError=101042;
    public final static int GetBabypageNextPage_Fail_unknow=101043;
    public final static int GetBabypageNextPage_noNext=101044;
     
    
  //Value for broadcast data
    public final static String TitleName [] =new String[]{"院長","主治醫師","主治醫師(女)"};
    /**
     * A flat array read in groups of five. Its 15 entries form three records, each made of a
     * leading "0", the department, a code from d01 to d03, a name, and a trailing digit (0, 2, 1)
     * that falls within TitleName's index range.
     */
    public final static String DocListString []=new String[]{"0","婦產科","d01","王大明","0","0","婦產科",
    														"d02","陳小華","2","0","婦產科","d03","張美玲","1"};
    
    
    
    // 科別
    public final static String DeptList[] =new String[]{"婦產科"};
    /**
     * Session labels for morning, afternoon and evening, at indexes 0–2.
     */
    public final static String timeList[] =new String[]{"上午","下午","晚上"};
    /**
     * Clinic room labels one through ten; room n is at index n − 1, so room 3 is at index 2.
     */
    public final static String roomList[] =new String[]{"一診","二診","三診","四診","五診","六診",
    											 "七診","八診","九診","十診"};
    /**
     * Index 0 is empty and indexes 1–7 run from Sunday to Saturday, matching java.util.Calendar's
     * DAY_OF_WEEK numbering, so weekday[Calendar.MONDAY] (index 2) gives Monday. Index 8 repeats
     * Sunday, so a value one past Saturday still has an entry.
     */
    public final static String[] weekday = new String[]{
        "", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"
    };

    public final static String pageIndex="Page Index";
    public final static String infoType="Get Info type";
    public final static String infotringForDetail="Target Info String";
    public final static String newInfoList="new Info list";
    
    public final static String newNewsList="new News list";
    public final static String newClinicHourList="new Clinic Hour list";
    public final static String newClinicHourRestList="new Clinic Hour Rest list";
    public final static String newClinicHourDeptList="new Clinic Hour Dept list";
    
    public final static String newsType="Get News type";
    /**
     * newsType and returnNewsType have distinct text, so a requested type and a returned type
     * never overwrite each other.
     */
    public final static String returnNewsType="Return news type";
    public final static String newStringForDetail="Target News String";
    /**
     * Not final, so any assignment changes this key for every later reader in the process, and
     * classes read it at run time instead of inlining it.
     */
    public static String newRegisterList="new Register List";
    

    public final static String deptIndex="Dept List Group by Index";
    
    public final static String classRoomList="new classroom list";
    public final static String babyPictureList="new baby picture list";
    public final static String babyPictureIndex="baby picture index";
    public final static String babyPictureTotalPage="Total page of baby picture";
    public final static String babyPictureYearMonthIndex="new year and month of baby picture";
    
    public final static String newRegisterClinicHourList_DoctorList="new Register Clinic Hour DoctorList";
    

    
    public final static String newRegisterClinicHourList_Year="new Register Clinic Hour List Year";
    public final static String newRegisterClinicHourList_Month="new Register Clinic Hour List Month";
    public final static String newRegisterClinicHourList_Day="new Register Clinic Hour List Day";
    /**
     * The text "…Max Date" here and "…List maxDate" in newRegisterClinicHourList_maxDate below
     * differ, so they are two separate keys.
     */
    public final static String newRegisterClinicHourList_MaxDate="new Register Clinic Hour Max Date";

    public final static String newRegisterClinicHourList_maxDate="new Register Clinic Hour List maxDate";
    /**
     * Also non-final, with the same run-time behaviour as newRegisterList.
     */
    public static String newRegisterDeptList="all dept List of register";
    public final static String newRegisterClinicHourList="new Register Clinic Hour List";

    public final static String tamList="New team list Group by dept";
    
    
    public final static String firstStartup="Is firsh start up";
    
    public final static String userInfoString="userInfoString";
    
    /**
     * The text of these reminder keys differs from the names' other keys, so the notification
     * content and the set-up data are stored separately.
     */
    public final static String remindNotificationString="notification content";
    public final static String remindSetupDataString="remindSetupDataString";
}
