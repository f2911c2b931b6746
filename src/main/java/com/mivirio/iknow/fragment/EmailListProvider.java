/*
 * Supplies one of three things on demand, chosen by kind. For 0 and 1 it returns the adapter or
 * the loader callbacks created by a BaseListFragment target. For any other kind it returns a flat
 * list of rows built from an EmailsAdapter's three email sets. target must match the kind, since a
 * wrong type fails with ClassCastException at the cast.
 */
package com.mivirio.iknow.fragment;

import com.mivirio.iknow.model.UserEmail;

import java.util.ArrayList;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class EmailListProvider implements kotlin.jvm.functions.Function0 {

    public final int kind;

    public final Object target;

    public EmailListProvider(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ((BaseListFragment) this.target).createAdapter();
            case 1:
                return ((BaseListFragment) this.target).createLoaderCallbacks();
            default:
                // Sections go in the fixed order primary, secondary, unconfirmed. Each non-empty
                // set adds its header and then one EmailAction per email, in the set's iteration
                // order, while an empty set adds nothing, header included. Example: two primary
                // emails, no secondary and one unconfirmed give header, two actions, header, one
                // action, so five rows.
                EmailsAdapter userEmails = (EmailsAdapter) this.target;
                ArrayList arrayList = new ArrayList();
                Set<UserEmail> set = userEmails.primaryEmails;
                if (!set.isEmpty()) {
                    arrayList.add(new EmailTypeHeader(EmailType.PRIMARY.getTitleRes()));
                    // collectionSizeOrDefault returns the set's own size here because a Set is a
                    // Collection, so the list is presized exactly.
                    ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(set, 10));
                    for (UserEmail userEmail : set) {
                        arrayList2.add(new EmailAction(EmailType.PRIMARY.getType(), userEmail));
                    }
                    arrayList.addAll(arrayList2);
                }
                Set<UserEmail> set2 = userEmails.secondaryEmails;
                if (!set2.isEmpty()) {
                    arrayList.add(new EmailTypeHeader(EmailType.SECONDARY.getTitleRes()));
                    ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(set2, 10));
                    for (UserEmail userEmail2 : set2) {
                        arrayList3.add(new EmailAction(EmailType.SECONDARY.getType(), userEmail2));
                    }
                    arrayList.addAll(arrayList3);
                }
                Set<UserEmail> set3 = userEmails.unconfirmedEmails;
                if (!set3.isEmpty()) {
                    arrayList.add(new EmailTypeHeader(EmailType.UNCONFIRMED.getTitleRes()));
                    ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(set3, 10));
                    for (UserEmail userEmail3 : set3) {
                        arrayList4.add(new EmailAction(EmailType.UNCONFIRMED.getType(), userEmail3));
                    }
                    arrayList.addAll(arrayList4);
                }
                return arrayList;
        }
    }
}
