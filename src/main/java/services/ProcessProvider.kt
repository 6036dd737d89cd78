package services

/** The running process's provider, registered in the ServiceLocator (client.ProcessProviderImpl). */
interface ProcessProvider
