/*
 * Describes account creation as a JSON POST to "users". Device and hash parameters from
 * createParams go in the query, and the login, name, password and phone number go in a JSON body
 * built by the resource manager.
 */
package com.meldelix.gamelist;

class CreateAccountConnection extends TaskParameters {

  final CreateAccountRequest request;

  CreateAccountConnection(CreateAccountRequest request) {
      super(request);

      this.request = request;
  }

  @Override
  public String getMethod() {
      return "POST";
  }

  @Override
  public String getUrl() {
      return request.buildUrl(Analytics.getSessionService().getString("ServerUrl", "http://localhost"),
    		  "users", request.createParams(request.context, request.login));
  }

  @Override
  public ResponseFormat getResponseFormat() {
      return ResponseFormat.JSON;
  }

  @Override
  public String getBody() {
      return ServiceLocator.getResourceManager().buildCreateAccountBody(
              request.login, request.name, request.password, request.phoneNumber);
  }

  @Override
  public ResponseFormat getBodyFormat() {
      return ResponseFormat.JSON;
  }
}
