/*
 * Declares a member-less class whose type alone can be matched on.
 */
package com.lormedex.calridex.call

class EmptyModelF
