/*
 * Holds one name/value pair of a POST body as an ORMLite row linked to its Request. The
 * two-argument constructor URL-encodes the value as UTF-8 on the way in. array expands a String
 * array into repeated name[] pairs, and toString joins a pair as name=value, the form used in a
 * URL-encoded body.
 */
package com.mivirio.iknow.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * These are the POST key-value data stored in a {@link Request}.
 */
@DatabaseTable
public class PostData implements Cloneable {
    public static final String FIELD_NAME_ID = "id";

    @DatabaseField(generatedId = true)
    public int id;

    /**
     * A plain foreign field: on read, ORMLite fills in only the Request id, not its other columns.
     */
    @DatabaseField(foreign = true)
    public Request request;

    @DatabaseField
    public String name;

    @DatabaseField
    public String value;

    public PostData() {
        super();
    }

    /**
     * The name must not be null, and the value is stored already encoded. For example, the raw
     * value "a b&c" becomes "a+b%26c".
     */
    public PostData(final String name, final String rawValue) {
        super();
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        // A null rawValue also lands in the catch, because URLEncoder throws on null.
        try {
            this.value = URLEncoder.encode(rawValue, "UTF-8");
        } catch (Exception e) {
            // value stays null if encoding fails
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the encoded form, not the raw value passed to the constructor.
     */
    public String getValue() {
        return value;
    }

    /**
     * For example, key "ids" with values {"1","2"} gives ids[]=1 and ids[]=2. If values is null,
     * the loop throws inside the try and the method returns an immutable empty list.
     */
    public static List<PostData> array(String key, String[] values) {
        if(key == null) {
            throw new IllegalArgumentException("Name may not be null");
        }

        try {
            List<PostData> array = new ArrayList<>();
            for(String value : values) {
                array.add(new PostData(key + "[]", value));
            }
            return array;
        } catch(Exception e) {
        }
        return Collections.emptyList();
    }

    /**
     * Equality uses id, name and value only and ignores the request link; hashCode uses the same
     * three fields, so equal pairs hash alike.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PostData entity = (PostData) object;
        if (id != entity.id) {
            return false;
        }
        if (name != null ? !name.equals(entity.name) : entity.name != null) {
            return false;
        }
        if (value != null) {
            return value.equals(entity.value);
        } else {
            return entity.value == null;
        }
    }

    @Override
    public String toString() {
        // The builder is sized exactly: the name length, plus one for "=", plus the value length
        // when a value is present.
        int capacity = name.length();

        if (value != null) {
            capacity += value.length() + 1;
        }
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(name);
        if (value != null) {
            sb.append("=");
            sb.append(value);
        }
        return sb.toString();
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
