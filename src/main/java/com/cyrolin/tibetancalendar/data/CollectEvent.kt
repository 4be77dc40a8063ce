package com.cyrolin.tibetancalendar.data

/**
 * Posted (EventBus) when a row's item is taken out of the collection; mp is the row's adapter
 * position.
 */
class CollectEvent(var mp: Int)
