/*
 * Stores one outgoing HTTP request as an ORMLite row: its URI, method, auth setting and body,
 * together with the response status, body, error and timing that came back. POST fields live in
 * separate PostData rows that point back here and are loaded with the Request through the eager
 * params collection.
 */
package com.mivirio.iknow.model;

import com.mivirio.iknow.model.ext.Entity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Date;

/**
 * This model object holds network request information that needs to be sent
 * to the web server, together with its stored response details.
 */
@DatabaseTable
public class Request extends Entity {
    public static final String TABLE_NAME = "request";

    public static final String METHOD_POST = "post";
    public static final String METHOD_PUT = "put";
    public static final String METHOD_DELETE = "delete";
    public static final String METHOD_GET = "get";

    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_NAME_COURSE_ID = "courseId";
    public static final String FIELD_NAME_OUTGOING_TIMESTAMP = "outgoingTimestamp";
    public static final String FIELD_NAME_PENDING = "pending";
    public static final String FIELD_NAME_RESPONSE_STATUS_CODE = "responseStatusCode";

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(index=true)
    public int courseId;

    @DatabaseField
    public String uri;

    @DatabaseField
    public String method;

    @DatabaseField
    public boolean useBasicAuth;

    /**
     * DATE_LONG stores the Date as epoch milliseconds in a numeric column, which lets queries sort
     * or filter on it as a number.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date outgoingTimestamp;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date incomingTimestamp;

    @DatabaseField
    public boolean pending;

    @DatabaseField
    public long responseTime;

    @DatabaseField
    public int responseStatusCode;

    @DatabaseField
    public String responseEntity;

    @DatabaseField
    public String errorMessage;

    @DatabaseField
    public String entity;

    /**
     * eager makes ORMLite load every PostData row whose request column holds this id whenever a
     * Request is read. The collection is null on a new instance until ORMLite assigns it.
     */
    @ForeignCollectionField(eager = true)
    public Collection<PostData> params;

    public Request() {
        super();
    }

    @Override
    public String toString() {
        // params is printed through each PostData's toString, which gives name=value pairs.
        return "Request{" +
                "id=" + id +
                ", courseId=" + courseId +
                ", uri='" + uri + '\'' +
                ", method='" + method + '\'' +
                ", useBasicAuth=" + useBasicAuth +
                ", outgoingTimestamp=" + outgoingTimestamp +
                ", incomingTimestamp=" + incomingTimestamp +
                ", pending=" + pending +
                ", responseTime=" + responseTime +
                ", responseStatusCode=" + responseStatusCode +
                ", responseEntity='" + responseEntity + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", entity='" + entity + '\'' +
                ", params=" + params +
                '}';
    }
}
