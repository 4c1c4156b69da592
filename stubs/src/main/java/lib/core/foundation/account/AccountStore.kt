/* Stand-in for the maker's account store module; registered for the proxy's network headers. */
package lib.core.foundation.account

class AccountStore
