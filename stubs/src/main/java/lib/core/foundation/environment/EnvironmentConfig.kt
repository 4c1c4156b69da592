/* Stand-in for the maker's environment module; registered for the proxy's network headers. */
package lib.core.foundation.environment

class EnvironmentConfig
