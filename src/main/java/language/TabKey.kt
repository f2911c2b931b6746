package language

/**
 * Key of one tab of the items viewer.
 */
interface TabKey
