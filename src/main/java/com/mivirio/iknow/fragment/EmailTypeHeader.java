/*
 * Header row of the fixed list type 100, holding an int that EmailListProvider fills with a
 * section title resource.
 */
package com.mivirio.iknow.fragment;

public final class EmailTypeHeader extends ListItem {

    public final int emailType;

    public EmailTypeHeader(int i) {
        super(100);
        this.emailType = i;
    }
}
