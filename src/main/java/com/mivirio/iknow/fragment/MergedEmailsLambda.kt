package com.mivirio.iknow.fragment

private class MergedEmailsLambda(
    private val parent: EmailsAdapter
): () -> Any {

    override fun invoke(): Any {
        @Suppress("NAME_SHADOWING")
        val parent = parent

        // Yields a flat list in which each non-empty group is a header followed by its items, in
        // the order primary, secondary, unconfirmed. Empty groups add no header, e.g. 2 primary, 0
        // secondary and 1 unconfirmed give 5 entries.
        val result = ArrayList<Any>()
        val primaryEmails = parent.primaryEmails
        if (primaryEmails.isNotEmpty()) {
            result.add(EmailHeader(EmailType.PRIMARY.label))
            result.addAll(primaryEmails.map { EmailItem(EmailType.PRIMARY.kind, it) })
        }
        val secondaryEmails = parent.secondaryEmails
        if (secondaryEmails.isNotEmpty()) {
            result.add(EmailHeader(EmailType.SECONDARY.label))
            result.addAll(secondaryEmails.map { EmailItem(EmailType.SECONDARY.kind, it) })
        }
        val invalidEmails = parent.unconfirmedEmails
        if (invalidEmails.isNotEmpty()) {
            result.add(EmailHeader(EmailType.UNCONFIRMED.label))
            result.addAll(invalidEmails.map { EmailItem(EmailType.UNCONFIRMED.kind, it) })
        }
        return result
    }
}
