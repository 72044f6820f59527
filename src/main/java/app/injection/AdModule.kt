package app.injection

/** Module of the ads component (AdComponent); it holds no bindings of its own. */
class AdModule
