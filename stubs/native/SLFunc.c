/* Stand-in for the native library SLFunc that com.syvador.account.Login loads.
 * No native method is declared anywhere in the project, so the library is empty. */
