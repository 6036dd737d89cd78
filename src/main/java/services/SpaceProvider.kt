package services

/** The space's plugin side, registered in the ServiceLocator. */
interface SpaceProvider
