/*
 * Holds one decoded JSON object, with each field bound to a JSON key by its @SerializedName
 * annotation, so the key strings, not the Java field names, fix the wire format. Gson creates the
 * instance through the implicit no-arg constructor and writes the fields directly by reflection,
 * without calling the setters; callers then read values through the getters. The setters let code
 * build or patch an instance by hand. No method depends on another, no state is shared beyond the
 * fields, and no call order is needed; toString renders a debugging snapshot of most fields.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Implementing Serializable lets an instance be written with ObjectOutputStream, but that succeeds
 * only if the non-null Category, Location, ServiceArea and ServiceStd values are Serializable
 * themselves; otherwise writing throws NotSerializableException. With no serialVersionUID
 * declared, the runtime derives one from the class structure, so adding, removing or retyping a
 * member makes bytes written by the earlier shape fail to read back with InvalidClassException.
 */
public class Data implements Serializable {

	/**
	 * Fields typed Object, like this one, accept any JSON value. Under Gson's default handling a
	 * JSON null stays null, a string becomes String, a number becomes Double, true or false
	 * becomes Boolean, an object becomes a LinkedTreeMap and an array becomes an ArrayList.
	 * Callers must check the runtime type before casting: an id sent as 42 arrives as Double 42.0,
	 * not Integer or String.
	 */
	@SerializedName("acceptTime")
	private Object acceptTime;

	@SerializedName("acceptTimeUtc")
	private Object acceptTimeUtc;

	@SerializedName("acceptedFirstname")
	private Object acceptedFirstname;

	@SerializedName("acceptedLastname")
	private Object acceptedLastname;

	@SerializedName("acceptedUserId")
	private Object acceptedUserId;

	@SerializedName("acceptedUsername")
	private Object acceptedUsername;

	/**
	 * Date and time fields typed String keep the JSON text exactly as sent. Nothing here parses or
	 * validates them, so format and time zone handling fall to whoever reads them, and a missing
	 * key leaves null.
	 */
	@SerializedName("arrivalDate")
	private String arrivalDate;

	@SerializedName("assetCode")
	private Object assetCode;

	@SerializedName("assetCost")
	private Object assetCost;

	@SerializedName("assetDesc")
	private Object assetDesc;

	@SerializedName("assetId")
	private Object assetId;

	@SerializedName("assetRemarks")
	private Object assetRemarks;

	/**
	 * Like the other String fields, this one also accepts a JSON number or boolean, which Gson
	 * turns into its text, so true becomes "true". A JSON object or array under this key makes
	 * decoding fail with JsonSyntaxException.
	 */
	@SerializedName("assignType")
	private String assignType;

	@SerializedName("assignedCategoryId")
	private Object assignedCategoryId;

	@SerializedName("assignedCategoryName")
	private Object assignedCategoryName;

	@SerializedName("assignedFirstname")
	private Object assignedFirstname;

	@SerializedName("assignedLastname")
	private Object assignedLastname;

	@SerializedName("assignedTime")
	private Object assignedTime;

	@SerializedName("assignedTimeUtc")
	private Object assignedTimeUtc;

	@SerializedName("assignedUserId")
	private Object assignedUserId;

	@SerializedName("assignedUsername")
	private Object assignedUsername;

	@SerializedName("assignmentStatus")
	private Object assignmentStatus;

	@SerializedName("assignmentVia")
	private String assignmentVia;

	/**
	 * Gson builds nested values such as this Category from the JSON object under the key, using
	 * that class's own mapping. If the key is absent or null, the field stays null, so callers
	 * must null-check it before reading its members. Nested values also take part in Java
	 * serialization and in toString below, which calls their own toString.
	 */
	@SerializedName("category")
	private Category category;

	@SerializedName("categorySubType")
	private String categorySubType;

	@SerializedName("categoryType")
	private String categoryType;

	@SerializedName("chatId")
	private String chatId;

	@SerializedName("checklistId")
	private Object checklistId;

	@SerializedName("checklistName")
	private Object checklistName;

	@SerializedName("checklistStatus")
	private String checklistStatus;

	@SerializedName("checklistgroupId")
	private String checklistgroupId;

	@SerializedName("closedTime")
	private Object closedTime;

	@SerializedName("closedTimeUtc")
	private Object closedTimeUtc;

	@SerializedName("code")
	private Object code;

	@SerializedName("companyId")
	private String companyId;

	@SerializedName("costRecovery")
	private Object costRecovery;

	@SerializedName("createdDate")
	private String createdDate;

	@SerializedName("createdDateUtc")
	private String createdDateUtc;

	@SerializedName("createdFirstname")
	private String createdFirstname;

	@SerializedName("createdLastname")
	private String createdLastname;

	@SerializedName("createdUserGroupId")
	private String createdUserGroupId;

	@SerializedName("createdUserId")
	private String createdUserId;

	@SerializedName("createdUsername")
	private String createdUsername;

	@SerializedName("departureDate")
	private String departureDate;

	/**
	 * The elapsed counts are Object, so a numeric JSON value like 3 arrives as Double 3.0. Reading
	 * it as a whole number needs an instanceof Number check and then intValue(); a string form
	 * such as "3" would arrive as String instead.
	 */
	@SerializedName("elapsedDays")
	private Object elapsedDays;

	@SerializedName("elapsedHours")
	private Object elapsedHours;

	@SerializedName("elapsedMinutes")
	private Object elapsedMinutes;

	@SerializedName("escalationTime")
	private Object escalationTime;

	@SerializedName("faultCode")
	private Object faultCode;

	@SerializedName("faultCodeId")
	private Object faultCodeId;

	@SerializedName("faultCodeStatus")
	private Object faultCodeStatus;

	@SerializedName("guestInternalType")
	private String guestInternalType;

	@SerializedName("guestName")
	private String guestName;

	@SerializedName("guestProfileId")
	private String guestProfileId;

	@SerializedName("internalChatId")
	private String internalChatId;

	/**
	 * The is... flags are primitive boolean. An absent key leaves false, and a JSON null also
	 * leaves false because Gson skips assigning null to a primitive field, so callers cannot tell
	 * missing from false. Gson also accepts a JSON string here and reads it with
	 * Boolean.parseBoolean: "TRUE" gives true, and any other text such as "yes" gives false.
	 */
	@SerializedName("isCheckList")
	private boolean isCheckList;

	@SerializedName("isCmp")
	private boolean isCmp;

	@SerializedName("isEng")
	private boolean isEng;

	@SerializedName("isFaultCode")
	private boolean isFaultCode;

	@SerializedName("isInt")
	private boolean isInt;

	@SerializedName("isPla")
	private boolean isPla;

	@SerializedName("isQty")
	private boolean isQty;

	@SerializedName("isReq")
	private boolean isReq;

	@SerializedName("levelNo")
	private Object levelNo;

	@SerializedName("location")
	private Location location;

	@SerializedName("priority")
	private String priority;

	@SerializedName("priorityName")
	private String priorityName;

	/**
	 * Quantity is a String, not a number: a JSON 2 becomes "2" and a JSON 2.5 becomes "2.5".
	 * Arithmetic needs an explicit parse, which can throw NumberFormatException, and must also
	 * handle null when the key is missing.
	 */
	@SerializedName("qty")
	private String qty;

	@SerializedName("request")
	private String request;

	@SerializedName("requestId")
	private String requestId;

	@SerializedName("requestType")
	private String requestType;

	@SerializedName("requestVia")
	private Object requestVia;

	@SerializedName("reservationId")
	private String reservationId;

	@SerializedName("resolutionDetails")
	private String resolutionDetails;

	@SerializedName("serviceArea")
	private ServiceArea serviceArea;

	@SerializedName("serviceCategoryId")
	private String serviceCategoryId;

	@SerializedName("serviceCategoryName")
	private String serviceCategoryName;

	@SerializedName("serviceDescription")
	private String serviceDescription;

	@SerializedName("serviceRecovery")
	private Object serviceRecovery;

	@SerializedName("serviceRequestTime")
	private String serviceRequestTime;

	@SerializedName("serviceStd")
	private ServiceStd serviceStd;

	@SerializedName("status")
	private String status;

	@SerializedName("subType")
	private String subType;

	@SerializedName("subject")
	private String subject;

	/**
	 * Both time zone values are opaque text. Nothing in this class combines them with the date
	 * strings, so converting createdDate or serviceRequestTime means reading them separately.
	 */
	@SerializedName("timeZone")
	private String timeZone;

	@SerializedName("timeZoneValue")
	private String timeZoneValue;

	/**
	 * vipStatus, like arrivalDate and departureDate, is decoded and has accessors but does not
	 * appear in the toString output below.
	 */
	@SerializedName("vipStatus")
	private String vipStatus;

	/**
	 * Getters hand back the stored reference with no copy or default, so a null from a missing key
	 * reaches the caller as null. A mutable value, such as a LinkedTreeMap inside an Object field,
	 * can be changed through the returned reference.
	 */
	public Object getAcceptTime(){
		return acceptTime;
	}

	public Object getAcceptTimeUtc(){
		return acceptTimeUtc;
	}

	public Object getAcceptedFirstname(){
		return acceptedFirstname;
	}

	public Object getAcceptedLastname(){
		return acceptedLastname;
	}

	public Object getAcceptedUserId(){
		return acceptedUserId;
	}

	public Object getAcceptedUsername(){
		return acceptedUsername;
	}

	public String getArrivalDate(){
		return arrivalDate;
	}

	public Object getAssetCode(){
		return assetCode;
	}

	public Object getAssetCost(){
		return assetCost;
	}

	public Object getAssetDesc(){
		return assetDesc;
	}

	public Object getAssetId(){
		return assetId;
	}

	public Object getAssetRemarks(){
		return assetRemarks;
	}

	public String getAssignType(){
		return assignType;
	}

	public Object getAssignedCategoryId(){
		return assignedCategoryId;
	}

	public Object getAssignedCategoryName(){
		return assignedCategoryName;
	}

	public Object getAssignedFirstname(){
		return assignedFirstname;
	}

	public Object getAssignedLastname(){
		return assignedLastname;
	}

	public Object getAssignedTime(){
		return assignedTime;
	}

	public Object getAssignedTimeUtc(){
		return assignedTimeUtc;
	}

	public Object getAssignedUserId(){
		return assignedUserId;
	}

	public Object getAssignedUsername(){
		return assignedUsername;
	}

	public Object getAssignmentStatus(){
		return assignmentStatus;
	}

	public String getAssignmentVia(){
		return assignmentVia;
	}

	/**
	 * Returns the nested instance held here, so changes made through it show up in this Data and
	 * in its toString.
	 */
	public Category getCategory(){
		return category;
	}

	public String getCategorySubType(){
		return categorySubType;
	}

	public String getCategoryType(){
		return categoryType;
	}

	public String getChatId(){
		return chatId;
	}

	public Object getChecklistId(){
		return checklistId;
	}

	public Object getChecklistName(){
		return checklistName;
	}

	public String getChecklistStatus(){
		return checklistStatus;
	}

	public String getChecklistgroupId(){
		return checklistgroupId;
	}

	public Object getClosedTime(){
		return closedTime;
	}

	public Object getClosedTimeUtc(){
		return closedTimeUtc;
	}

	public Object getCode(){
		return code;
	}

	public String getCompanyId(){
		return companyId;
	}

	public Object getCostRecovery(){
		return costRecovery;
	}

	public String getCreatedDate(){
		return createdDate;
	}

	public String getCreatedDateUtc(){
		return createdDateUtc;
	}

	public String getCreatedFirstname(){
		return createdFirstname;
	}

	public String getCreatedLastname(){
		return createdLastname;
	}

	public String getCreatedUserGroupId(){
		return createdUserGroupId;
	}

	public String getCreatedUserId(){
		return createdUserId;
	}

	public String getCreatedUsername(){
		return createdUsername;
	}

	public String getDepartureDate(){
		return departureDate;
	}

	public Object getElapsedDays(){
		return elapsedDays;
	}

	public Object getElapsedHours(){
		return elapsedHours;
	}

	public Object getElapsedMinutes(){
		return elapsedMinutes;
	}

	public Object getEscalationTime(){
		return escalationTime;
	}

	public Object getFaultCode(){
		return faultCode;
	}

	public Object getFaultCodeId(){
		return faultCodeId;
	}

	public Object getFaultCodeStatus(){
		return faultCodeStatus;
	}

	public String getGuestInternalType(){
		return guestInternalType;
	}

	public String getGuestName(){
		return guestName;
	}

	public String getGuestProfileId(){
		return guestProfileId;
	}

	public String getInternalChatId(){
		return internalChatId;
	}

	/**
	 * Boolean getters keep the doubled is prefix of their fields. Gson ignores getter names, so
	 * renaming them would not change the JSON, but JavaBeans introspection derives a property
	 * called isCheckList from this accessor.
	 */
	public boolean isIsCheckList(){
		return isCheckList;
	}

	public boolean isIsCmp(){
		return isCmp;
	}

	public boolean isIsEng(){
		return isEng;
	}

	public boolean isIsFaultCode(){
		return isFaultCode;
	}

	public boolean isIsInt(){
		return isInt;
	}

	public boolean isIsPla(){
		return isPla;
	}

	public boolean isIsQty(){
		return isQty;
	}

	public boolean isIsReq(){
		return isReq;
	}

	public Object getLevelNo(){
		return levelNo;
	}

	public Location getLocation(){
		return location;
	}

	public String getPriority(){
		return priority;
	}

	public String getPriorityName(){
		return priorityName;
	}

	public String getQty(){
		return qty;
	}

	public String getRequest(){
		return request;
	}

	public String getRequestId(){
		return requestId;
	}

	public String getRequestType(){
		return requestType;
	}

	public Object getRequestVia(){
		return requestVia;
	}

	public String getReservationId(){
		return reservationId;
	}

	public String getResolutionDetails(){
		return resolutionDetails;
	}

	public ServiceArea getServiceArea(){
		return serviceArea;
	}

	public String getServiceCategoryId(){
		return serviceCategoryId;
	}

	public String getServiceCategoryName(){
		return serviceCategoryName;
	}

	public String getServiceDescription(){
		return serviceDescription;
	}

	public Object getServiceRecovery(){
		return serviceRecovery;
	}

	public String getServiceRequestTime(){
		return serviceRequestTime;
	}

	public ServiceStd getServiceStd(){
		return serviceStd;
	}

	public String getStatus(){
		return status;
	}

	public String getSubType(){
		return subType;
	}

	public String getSubject(){
		return subject;
	}

	public String getTimeZone(){
		return timeZone;
	}

	public String getTimeZoneValue(){
		return timeZoneValue;
	}

	public String getVipStatus(){
		return vipStatus;
	}

	/**
	 * Setters overwrite the field with no validation, null check or notification, and Gson does
	 * not call them when decoding. If the instance is later encoded with Gson, the value set here
	 * is written under the same JSON key, with nulls left out under Gson's default settings.
	 */
	public void setAcceptTime(Object acceptTime){
		this.acceptTime = acceptTime;
	}

	public void setAcceptTimeUtc(Object acceptTimeUtc){
		this.acceptTimeUtc = acceptTimeUtc;
	}

	public void setAcceptedFirstname(Object acceptedFirstname){
		this.acceptedFirstname = acceptedFirstname;
	}

	public void setAcceptedLastname(Object acceptedLastname){
		this.acceptedLastname = acceptedLastname;
	}

	public void setAcceptedUserId(Object acceptedUserId){
		this.acceptedUserId = acceptedUserId;
	}

	public void setAcceptedUsername(Object acceptedUsername){
		this.acceptedUsername = acceptedUsername;
	}

	public void setArrivalDate(String arrivalDate){
		this.arrivalDate = arrivalDate;
	}

	public void setAssetCode(Object assetCode){
		this.assetCode = assetCode;
	}

	public void setAssetCost(Object assetCost){
		this.assetCost = assetCost;
	}

	public void setAssetDesc(Object assetDesc){
		this.assetDesc = assetDesc;
	}

	public void setAssetId(Object assetId){
		this.assetId = assetId;
	}

	public void setAssetRemarks(Object assetRemarks){
		this.assetRemarks = assetRemarks;
	}

	public void setAssignType(String assignType){
		this.assignType = assignType;
	}

	public void setAssignedCategoryId(Object assignedCategoryId){
		this.assignedCategoryId = assignedCategoryId;
	}

	public void setAssignedCategoryName(Object assignedCategoryName){
		this.assignedCategoryName = assignedCategoryName;
	}

	public void setAssignedFirstname(Object assignedFirstname){
		this.assignedFirstname = assignedFirstname;
	}

	public void setAssignedLastname(Object assignedLastname){
		this.assignedLastname = assignedLastname;
	}

	public void setAssignedTime(Object assignedTime){
		this.assignedTime = assignedTime;
	}

	public void setAssignedTimeUtc(Object assignedTimeUtc){
		this.assignedTimeUtc = assignedTimeUtc;
	}

	public void setAssignedUserId(Object assignedUserId){
		this.assignedUserId = assignedUserId;
	}

	public void setAssignedUsername(Object assignedUsername){
		this.assignedUsername = assignedUsername;
	}

	public void setAssignmentStatus(Object assignmentStatus){
		this.assignmentStatus = assignmentStatus;
	}

	public void setAssignmentVia(String assignmentVia){
		this.assignmentVia = assignmentVia;
	}

	/**
	 * Stores the caller's instance itself, not a copy, so later changes the caller makes to it are
	 * visible here.
	 */
	public void setCategory(Category category){
		this.category = category;
	}

	public void setCategorySubType(String categorySubType){
		this.categorySubType = categorySubType;
	}

	public void setCategoryType(String categoryType){
		this.categoryType = categoryType;
	}

	public void setChatId(String chatId){
		this.chatId = chatId;
	}

	public void setChecklistId(Object checklistId){
		this.checklistId = checklistId;
	}

	public void setChecklistName(Object checklistName){
		this.checklistName = checklistName;
	}

	public void setChecklistStatus(String checklistStatus){
		this.checklistStatus = checklistStatus;
	}

	public void setChecklistgroupId(String checklistgroupId){
		this.checklistgroupId = checklistgroupId;
	}

	public void setClosedTime(Object closedTime){
		this.closedTime = closedTime;
	}

	public void setClosedTimeUtc(Object closedTimeUtc){
		this.closedTimeUtc = closedTimeUtc;
	}

	public void setCode(Object code){
		this.code = code;
	}

	public void setCompanyId(String companyId){
		this.companyId = companyId;
	}

	public void setCostRecovery(Object costRecovery){
		this.costRecovery = costRecovery;
	}

	public void setCreatedDate(String createdDate){
		this.createdDate = createdDate;
	}

	public void setCreatedDateUtc(String createdDateUtc){
		this.createdDateUtc = createdDateUtc;
	}

	public void setCreatedFirstname(String createdFirstname){
		this.createdFirstname = createdFirstname;
	}

	public void setCreatedLastname(String createdLastname){
		this.createdLastname = createdLastname;
	}

	public void setCreatedUserGroupId(String createdUserGroupId){
		this.createdUserGroupId = createdUserGroupId;
	}

	public void setCreatedUserId(String createdUserId){
		this.createdUserId = createdUserId;
	}

	public void setCreatedUsername(String createdUsername){
		this.createdUsername = createdUsername;
	}

	public void setDepartureDate(String departureDate){
		this.departureDate = departureDate;
	}

	public void setElapsedDays(Object elapsedDays){
		this.elapsedDays = elapsedDays;
	}

	public void setElapsedHours(Object elapsedHours){
		this.elapsedHours = elapsedHours;
	}

	public void setElapsedMinutes(Object elapsedMinutes){
		this.elapsedMinutes = elapsedMinutes;
	}

	public void setEscalationTime(Object escalationTime){
		this.escalationTime = escalationTime;
	}

	public void setFaultCode(Object faultCode){
		this.faultCode = faultCode;
	}

	public void setFaultCodeId(Object faultCodeId){
		this.faultCodeId = faultCodeId;
	}

	public void setFaultCodeStatus(Object faultCodeStatus){
		this.faultCodeStatus = faultCodeStatus;
	}

	public void setGuestInternalType(String guestInternalType){
		this.guestInternalType = guestInternalType;
	}

	public void setGuestName(String guestName){
		this.guestName = guestName;
	}

	public void setGuestProfileId(String guestProfileId){
		this.guestProfileId = guestProfileId;
	}

	public void setInternalChatId(String internalChatId){
		this.internalChatId = internalChatId;
	}

	/**
	 * Boolean setters take a primitive, so a flag can be set to true or false but never back to an
	 * unknown state.
	 */
	public void setIsCheckList(boolean isCheckList){
		this.isCheckList = isCheckList;
	}

	public void setIsCmp(boolean isCmp){
		this.isCmp = isCmp;
	}

	public void setIsEng(boolean isEng){
		this.isEng = isEng;
	}

	public void setIsFaultCode(boolean isFaultCode){
		this.isFaultCode = isFaultCode;
	}

	public void setIsInt(boolean isInt){
		this.isInt = isInt;
	}

	public void setIsPla(boolean isPla){
		this.isPla = isPla;
	}

	public void setIsQty(boolean isQty){
		this.isQty = isQty;
	}

	public void setIsReq(boolean isReq){
		this.isReq = isReq;
	}

	/**
	 * Because the parameter is Object, any value is accepted, including types decoding never
	 * produces, such as Integer. Code reading levelNo must therefore handle both the Double that
	 * decoding yields and whatever a hand-built instance stores.
	 */
	public void setLevelNo(Object levelNo){
		this.levelNo = levelNo;
	}

	public void setLocation(Location location){
		this.location = location;
	}

	public void setPriority(String priority){
		this.priority = priority;
	}

	public void setPriorityName(String priorityName){
		this.priorityName = priorityName;
	}

	public void setQty(String qty){
		this.qty = qty;
	}

	public void setRequest(String request){
		this.request = request;
	}

	public void setRequestId(String requestId){
		this.requestId = requestId;
	}

	public void setRequestType(String requestType){
		this.requestType = requestType;
	}

	public void setRequestVia(Object requestVia){
		this.requestVia = requestVia;
	}

	public void setReservationId(String reservationId){
		this.reservationId = reservationId;
	}

	public void setResolutionDetails(String resolutionDetails){
		this.resolutionDetails = resolutionDetails;
	}

	public void setServiceArea(ServiceArea serviceArea){
		this.serviceArea = serviceArea;
	}

	public void setServiceCategoryId(String serviceCategoryId){
		this.serviceCategoryId = serviceCategoryId;
	}

	public void setServiceCategoryName(String serviceCategoryName){
		this.serviceCategoryName = serviceCategoryName;
	}

	public void setServiceDescription(String serviceDescription){
		this.serviceDescription = serviceDescription;
	}

	public void setServiceRecovery(Object serviceRecovery){
		this.serviceRecovery = serviceRecovery;
	}

	public void setServiceRequestTime(String serviceRequestTime){
		this.serviceRequestTime = serviceRequestTime;
	}

	public void setServiceStd(ServiceStd serviceStd){
		this.serviceStd = serviceStd;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public void setSubType(String subType){
		this.subType = subType;
	}

	public void setSubject(String subject){
		this.subject = subject;
	}

	public void setTimeZone(String timeZone){
		this.timeZone = timeZone;
	}

	public void setTimeZoneValue(String timeZoneValue){
		this.timeZoneValue = timeZoneValue;
	}

	public void setVipStatus(String vipStatus){
		this.vipStatus = vipStatus;
	}

	/**
	 * Builds a debug string by plain concatenation, in a fixed order unrelated to declaration
	 * order, with each value wrapped in single quotes. Only fields named in this expression are
	 * printed, so a newly added field needs its own line here to appear.
	 */
	@Override
 	public String toString(){
		// Null references print as 'null', which cannot be told apart from the text "null".
		// Booleans print as 'true' or 'false', Object numbers in their Double form, and nested
		// types through their own toString. For an instance decoded from
		// {"priorityName":"High","faultCodeId":7}, the output starts Data{priorityName =
		// 'High',faultCodeId = '7.0',assetCost = 'null' and ends ,isFaultCode = 'false'}.
		return 
			"Data{" + 
			"priorityName = '" + priorityName + '\'' + 
			",faultCodeId = '" + faultCodeId + '\'' + 
			",assetCost = '" + assetCost + '\'' + 
			",assignedTimeUtc = '" + assignedTimeUtc + '\'' + 
			",subject = '" + subject + '\'' + 
			",elapsedMinutes = '" + elapsedMinutes + '\'' + 
			",closedTime = '" + closedTime + '\'' + 
			",assignedCategoryId = '" + assignedCategoryId + '\'' + 
			",guestName = '" + guestName + '\'' + 
			",guestProfileId = '" + guestProfileId + '\'' + 
			",checklistStatus = '" + checklistStatus + '\'' + 
			",reservationId = '" + reservationId + '\'' + 
			",guestInternalType = '" + guestInternalType + '\'' + 
			",checklistName = '" + checklistName + '\'' + 
			",costRecovery = '" + costRecovery + '\'' + 
			",isInt = '" + isInt + '\'' + 
			",createdUserGroupId = '" + createdUserGroupId + '\'' + 
			",acceptedFirstname = '" + acceptedFirstname + '\'' + 
			",serviceStd = '" + serviceStd + '\'' + 
			",assignedLastname = '" + assignedLastname + '\'' + 
			",assignedTime = '" + assignedTime + '\'' + 
			",assetCode = '" + assetCode + '\'' + 
			",isPla = '" + isPla + '\'' + 
			",createdUsername = '" + createdUsername + '\'' + 
			",acceptTime = '" + acceptTime + '\'' + 
			",isEng = '" + isEng + '\'' + 
			",timeZone = '" + timeZone + '\'' + 
			",createdFirstname = '" + createdFirstname + '\'' + 
			",closedTimeUtc = '" + closedTimeUtc + '\'' + 
			",priority = '" + priority + '\'' + 
			",timeZoneValue = '" + timeZoneValue + '\'' + 
			",categoryType = '" + categoryType + '\'' + 
			",companyId = '" + companyId + '\'' + 
			",faultCode = '" + faultCode + '\'' + 
			",escalationTime = '" + escalationTime + '\'' + 
			",qty = '" + qty + '\'' + 
			",acceptedUsername = '" + acceptedUsername + '\'' + 
			",subType = '" + subType + '\'' + 
			",assetRemarks = '" + assetRemarks + '\'' + 
			",assignmentVia = '" + assignmentVia + '\'' + 
			",checklistId = '" + checklistId + '\'' + 
			",status = '" + status + '\'' + 
			",isCmp = '" + isCmp + '\'' + 
			",request = '" + request + '\'' + 
			",assignedFirstname = '" + assignedFirstname + '\'' + 
			",checklistgroupId = '" + checklistgroupId + '\'' + 
			",code = '" + code + '\'' + 
			",chatId = '" + chatId + '\'' + 
			",isCheckList = '" + isCheckList + '\'' + 
			",requestVia = '" + requestVia + '\'' + 
			",categorySubType = '" + categorySubType + '\'' + 
			",acceptTimeUtc = '" + acceptTimeUtc + '\'' + 
			",levelNo = '" + levelNo + '\'' + 
			",faultCodeStatus = '" + faultCodeStatus + '\'' + 
			",acceptedUserId = '" + acceptedUserId + '\'' + 
			",elapsedHours = '" + elapsedHours + '\'' + 
			",isQty = '" + isQty + '\'' + 
			",serviceRequestTime = '" + serviceRequestTime + '\'' + 
			",serviceRecovery = '" + serviceRecovery + '\'' + 
			",resolutionDetails = '" + resolutionDetails + '\'' + 
			",requestId = '" + requestId + '\'' + 
			",assetId = '" + assetId + '\'' + 
			",createdDateUtc = '" + createdDateUtc + '\'' + 
			",serviceCategoryId = '" + serviceCategoryId + '\'' + 
			",assignmentStatus = '" + assignmentStatus + '\'' + 
			",serviceCategoryName = '" + serviceCategoryName + '\'' + 
			",createdUserId = '" + createdUserId + '\'' + 
			",requestType = '" + requestType + '\'' + 
			",serviceArea = '" + serviceArea + '\'' + 
			",acceptedLastname = '" + acceptedLastname + '\'' + 
			",assignedUsername = '" + assignedUsername + '\'' + 
			",isReq = '" + isReq + '\'' + 
			",assignType = '" + assignType + '\'' + 
			",createdDate = '" + createdDate + '\'' + 
			",createdLastname = '" + createdLastname + '\'' + 
			",internalChatId = '" + internalChatId + '\'' + 
			",serviceDescription = '" + serviceDescription + '\'' + 
			",location = '" + location + '\'' + 
			",elapsedDays = '" + elapsedDays + '\'' + 
			",category = '" + category + '\'' + 
			",assignedUserId = '" + assignedUserId + '\'' + 
			",assignedCategoryName = '" + assignedCategoryName + '\'' + 
			",assetDesc = '" + assetDesc + '\'' + 
			",isFaultCode = '" + isFaultCode + '\'' + 
			"}";
		}
}
