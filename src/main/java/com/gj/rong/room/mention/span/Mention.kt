package com.gj.rong.room.mention.span

/**
 * Marks a span as an @mention of a user in the input.
 */
interface Mention
