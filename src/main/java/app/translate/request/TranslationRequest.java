package app.translate.request;

/**
 * Plain mutable holder for request options, with no validation on any setter. Every field is null,
 * zero or false until set, except userAgent and tag (""), type ("Request") and retries (0).
 */
public class TranslationRequest {
    String title;
    String domain;
    String callbackUrl;
    String format;
    String encoding;
    String fallback;
    String domainHint;
    String hint;
    String outputMime;
    String profile;
    String mimeType;
    String callbackUrl2;
    String metadata;
    String glossary;
    String outputPath;
    String model;
    String audience;
    String outputFormat;
    boolean plainText;
    String inputType;
    String requestId;
    /**
     * Starts as the empty string, so getUserAgent() returns "" rather than null unless
     * setUserAgent(null) is called.
     */
    String userAgent = "";

    String sessionId;
    int priority;
    String extra;
    String filter;

    String group;
    String region;
    String locale;

    /**
     * Only stored through setJson; no getter reads it back.
     */
    String json;

    String  secret;
    String sourceText;
    String targetText;
    String  nonce;
    String  origin;
    /**
     * Defaults to "Request" until setType replaces it.
     */
    String type = "Request";
     String  token;
    String sourceLanguage;
    /**
     * Settable through setRetries but has no getter.
     */
    int  retries = 0;
    String  text;
    String  uri;
    String  variant;
    String targetLanguage;
    String  timeout;
    String  apiKey;
    String endpoint;
    /**
     * Starts as "" so getTag() returns "" rather than null unless it is explicitly set.
     */
    String tag = "";

    public String getType() {
        return type;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getTargetText() {
        return targetText;
    }

    public void setCallbackUrl2(String callbackUrl2) {
        this.callbackUrl2 = callbackUrl2;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setPlainText(boolean plainText) {
        this.plainText = plainText;
    }

    public String getTag() {
        return this.tag;
    }
    public String getFormat() {

        return format;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getInputType() {
        return inputType;
    }

    public boolean isPlainText() {

        return plainText;
    }


    /**
     * requestId, extra, filter, origin, callbackUrl2 and plainText-style flags are written here,
     * but several of them, such as requestId, extra, filter, origin and callbackUrl2, have no
     * getter in this class.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOrigin(String requestOrigin) {
        this.origin = requestOrigin;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setOutputFormat(String format) {
        this.outputFormat = format;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getModel() { return model; }

    public void setLocale(String locale) { this.locale = locale; }

    public String getDomain() { return domain; }

    public void setRegion(String region) { this.region = region; }

    public String getOutputFormat() { return outputFormat; }

    public void setTimeout(String timeout) { this.timeout = timeout; }

    public String getAudience() { return audience; }

    public void setMetadata(String metadata) { this.metadata = metadata; }

    public String getSessionId() { return sessionId; }

    public void setEncoding(String encoding) { this.encoding = encoding; }

    public String getProfile() { return profile; }

    public void setFallback(String fallback) { this.fallback = fallback; }

    public String getUserAgent() { return userAgent; }

    public void setGlossary(String glossary) { this.glossary = glossary; }

    public String getGlossary() { return glossary; }

    public void setHint(String hint) { this.hint = hint; }

    public String getEndpoint() { return endpoint; }

    public void setCallbackUrl(String value) { this.callbackUrl = value; }

    public String getToken() { return token; }

    public void setOutputMime(String value) { this.outputMime = value; }

    public String getLocale() { return locale; }

    public void setOutputPath(String value) { this.outputPath = value; }

    public String getRegion() { return region; }

    public void setDomainHint(String value) { this.domainHint = value; }

    public String getTimeout() { return timeout; }

    public void setTitle(String value) { this.title = value; }

    public void setSecret(String secret) { this.secret = secret; }

    public String getHint() { return hint; }

    public void setVariant(String variant) { this.variant = variant; }

    public String getCallbackUrl() { return callbackUrl; }

    public void setNonce(String nonce) { this.nonce = nonce; }

    public String getOutputMime() { return outputMime; }

    public void setText(String text) { this.text = text; }

    public String getOutputPath() { return outputPath; }

    public void setPriority(int priority) { this.priority = priority; }

    public String getDomainHint() { return domainHint; }

    public void setGroup(String group) { this.group = group; }

    /** The request's type as setType stores it; the chat window and its helpers read it under this name. */
    public String getTitle() { return type; }

    public void setType(String type) { this.type = type; }

    public String getSecret() { return secret; }

    public void setSourceText(String sourceText) { this.sourceText = sourceText; }

    public String getVariant() { return variant; }

    public void setTargetText(String targetText) { this.targetText = targetText; }

    public String getNonce() { return nonce; }

    public void setSourceLanguage(String sourceLanguage) { this.sourceLanguage = sourceLanguage; }

    public String getText() { return text; }

    public void setRetries(int retries) { this.retries = retries; }

    public int getPriority() { return priority; }

    public void setTargetLanguage(String targetLanguage) { this.targetLanguage = targetLanguage; }

    public String getGroup() { return group; }

    public void setFormat(String format) { this.format = format; }

    /** The chat category of the request the chat belongs to, which getOutputFormat also reads. */
    public void setCategoryId(String categoryId) {
        this.outputFormat = categoryId;
    }

    public String getCategoryId() {
        return outputFormat;
    }

    // Request flags the supervisor chat window reads (status/closed/complaint flags, SOP id and
    // guest reference of the request row).
    private String statusFlag;
    private String complaintFlag;
    private String closedFlag;
    private String sopId;
    private String guestReference;

    /** The park request id that setTitle stores for a parked request. */
    public String getTitle2() { return title; }

    public String getStatusFlag() { return statusFlag; }

    public void setStatusFlag(String statusFlag) { this.statusFlag = statusFlag; }

    /** The batch status of a scheduled request ("0": a single one), which setDomain stores. */
    public String getScheduleType() { return domain; }

    public String getComplaintFlag() { return complaintFlag; }

    public void setComplaintFlag(String complaintFlag) { this.complaintFlag = complaintFlag; }

    public String getClosedFlag() { return closedFlag; }

    public void setClosedFlag(String closedFlag) { this.closedFlag = closedFlag; }

    public String getSopId() { return sopId; }

    public void setSopId(String sopId) { this.sopId = sopId; }

    public String getGuestReference() { return guestReference; }

    public void setGuestReference(String guestReference) { this.guestReference = guestReference; }

    public String getExtra() { return extra; }

    public String getFilter() { return filter; }

    public String getOrigin() { return origin; }

    public String getCallbackUrl2() { return callbackUrl2; }
}
