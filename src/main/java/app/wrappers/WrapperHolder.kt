package app.wrappers

/** A view whose click goes through a wrapped listener, then is reported as event 1. */
interface WrapperHolder : WrapperBase
