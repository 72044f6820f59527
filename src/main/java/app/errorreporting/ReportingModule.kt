package app.errorreporting

/**
 * Module of the reporting component; it holds no bindings.
 */
class ReportingModule
