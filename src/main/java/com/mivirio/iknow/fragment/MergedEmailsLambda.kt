/*
 * Builds a flat list for the emails adapter from the primary, secondary and unconfirmed groups, in
 * that order. Each non-empty group adds a header followed by one EmailAction per address, tagged
 * with that group's type. Empty groups add nothing, not even a header. For example, one primary
 * and two unconfirmed emails give header, action, header, action, action.
 */
package com.mivirio.iknow.fragment

internal class MergedEmailsLambda(
    private val parent: EmailsAdapter
): () -> Any {

    override fun invoke(): Any {
        @Suppress("NAME_SHADOWING")
        val parent = parent

        val result = ArrayList<Any>()
        val primaryEmails = parent.primaryEmails
        if (primaryEmails.isNotEmpty()) {
            result.add(EmailTypeHeader(EmailType.PRIMARY.titleRes))
            result.addAll(primaryEmails.map { EmailAction(EmailType.PRIMARY.type, it) })
        }
        val secondaryEmails = parent.secondaryEmails
        if (secondaryEmails.isNotEmpty()) {
            result.add(EmailTypeHeader(EmailType.SECONDARY.titleRes))
            result.addAll(secondaryEmails.map { EmailAction(EmailType.SECONDARY.type, it) })
        }
        val invalidEmails = parent.unconfirmedEmails
        if (invalidEmails.isNotEmpty()) {
            result.add(EmailTypeHeader(EmailType.UNCONFIRMED.titleRes))
            result.addAll(invalidEmails.map { EmailAction(EmailType.UNCONFIRMED.type, it) })
        }
        return result
    }
}
