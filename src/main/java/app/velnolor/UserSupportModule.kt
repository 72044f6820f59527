package app.velnolor

/** The user-support graph's module, taken by UserSupportInjector's constructor (which reads nothing from it). */
class UserSupportModule
