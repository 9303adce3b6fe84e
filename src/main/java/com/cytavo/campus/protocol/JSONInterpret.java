/*
 * Callbacks through which a request reports its raw response, a network failure or missing
 * connectivity.
 */
package com.cytavo.campus.protocol;

public interface JSONInterpret {

	void interpret(String JSONString);
	
	void networkException(NetworkException e);
	
	void noNetwork();
	
	void launchProgress();
	
	void cancelProgress();
}
