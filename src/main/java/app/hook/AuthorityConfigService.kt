package app.hook

/** Locator key of the engine's stub-package naming (app.core.StubPackages implements it). */
interface AuthorityConfigService
