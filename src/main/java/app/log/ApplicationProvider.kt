package app.log

/** The engine's per-process core (app.client.core.VirtualCore), registered in the ServiceLocator. */
interface ApplicationProvider
