/*
 * Carries one logged operation. The kind of operation and the object type are fixed from the @Log
 * annotation at construction, and the caller fills the rest through setters before passing the
 * record on. The web test receives these records as application events.
 */
package chances.smart.commons.aspect.log.entity;

import chances.smart.commons.aspect.log.Log;

import java.util.Date;

/**
 * One operation log record, filled by LogAspect from a @Log method call.
 */
public class Oplog {
    private String logId;

    private String operateType;

    private String objType;

    /**
     * Holds the resolved description: "add ${#user.name}" on UserCtrl.save becomes "add bob" in
     * the web test.
     */
    private String desc;

    private String body;

    private String userId;

    private String userName;

    private String source;

    private Date operateTime;

    private String url;

    /**
     * This is a primitive, so it reads 0 until setResponseCode is called; the web test expects 200
     * after a successful save.
     */
    private int responseCode;

    /**
     * This is boxed, so it stays null rather than 0 while no duration has been set.
     */
    private Long spendTime;

    /**
     * operateType and objType have no setters, so they are read from the annotation here and never
     * change afterwards.
     */
    public Oplog(Log log) {
        this.operateType = log.operateType();
        this.objType = log.objType();
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getOperateType() {
        return operateType;
    }

    public String getObjType() {
        return objType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Long getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(Long spendTime) {
        this.spendTime = spendTime;
    }

    @Override
    public String toString() {
        // Includes body and userName, so logging this text writes the whole request body out.
        return "Oplog [logId=" + logId + ", operateType=" + operateType + ", objType=" + objType
                + ", desc=" + desc + ", body=" + body + ", userId=" + userId + ", userName=" + userName
                + ", source=" + source + ", operateTime=" + operateTime + ", url=" + url
                + ", responseCode=" + responseCode + ", spendTime=" + spendTime + "]";
    }
}
