package org.cocos2dx.lua;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between Lua and the Facebook SDK. Results go back to Lua as '#'/'$'-delimited strings or
 * sentinels, always on the GL thread.
 */
public class FacebookHelper 
{
	private CallbackManager callbackManager;
    private AppActivity activity;
    private AppEventsLogger facebookAppEventsLogger;
    /**
     * Maps a user id to a picture URL. It is written only by getMyFriendsImageUrl and emptied only
     * by clearCache. Graph callbacks fill it on the UI thread while Lua reads it on the GL thread.
     */
    private Map<String, String> idToUrlCache = new ConcurrentHashMap<String, String>();
    
    /**
     * Page size for the friend requests, sent as a string parameter.
     */
    private static final String LIMIT_VALUE = "50";
    
    public FacebookHelper(AppActivity activity, CallbackManager callbackManager) 
    {
    	this.activity = activity;
    	this.callbackManager = callbackManager;
    	facebookAppEventsLogger = AppEventsLogger.newLogger(activity);
    }

    public void logIn() 
    {
        // Requests read permissions only; publish_actions is requested separately when a share or
        // score post needs it.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    public void logOut()
    {
        LoginManager.getInstance().logOut();
    }

    /**
     * Only checks that a token exists. An expired token still counts as logged in here, while the
     * permission checks treat it as invalid.
     */
    public boolean isFacebookLoggedIn() 
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }
    
    public void share() 
    {
    	// Without publish_actions nothing is shared; a publish-permission login starts instead,
    	// and the caller has to call again after it is granted.
    	if (isPermissionGranted("publish_actions"))
		{
			shareViaDialog(activity, 
	    			   "Bubble Mania",
	    			   "Bubble Mania is a new matching puzzle!",
	    			   "https://cdn.example/share.png",
	    			   "https://play.google.com/store/apps/details?id=com.example.game");
		}
		else
		{
			//get permission
			LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
		}
    }

    /**
     * Publishes an Open Graph "complete" action on a level directly through ShareApi, with no
     * dialog. Only success is logged as an analytics event.
     */
    public void levelShare(String title, String description, String imageUrl, String levelNumber) 
	{
		if (isPermissionGranted("publish_actions"))
		{
			//construct a ShareObject
			ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
		    .putString("og:url", levelNumber)
		    .putString("og:title", title)
		    .putString("og:type", "joyfoxbubblemania:level")
		    .putString("og:image", imageUrl)
		    .putString(
		        "og:description", description)
		    .build();
			
			
			ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
			    .setActionType("joyfoxbubblemania:complete")
			    .putObject("level", object)
			    .putBoolean("fb:explicitly_shared", true)
			    .build();


			// The preview property name must match the key used in putObject above.
			ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
			    .setPreviewPropertyName("level")
			    .setAction(action)
			    .build();	

			

			ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
			    @Override
			    public void onSuccess(Sharer.Result result) {
			    	Bundle params = new Bundle();
			    	params.putInt("levelShareNumber", 1);
			    	facebookAppEventsLogger.logEvent("levelShare", params);
			    }

				@Override
				public void onCancel() {
					
				}

				@Override
				public void onError(FacebookException error) {
					
				}
			});
		}
		else
		{
			//get permission
			LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
		}
	}

    /**
     * Same flow as levelShare, with a "beat" action on a person object.
     */
    public void beatShare(String title, String description, String imageUrl, String userId)
	{
		if (isPermissionGranted("publish_actions"))
		{
			//construct a ShareObject
			ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
		    .putString("og:url", userId)
		    .putString("og:title", title)
		    .putString("og:type", "joyfoxbubblemania:person")
		    .putString("og:image", imageUrl)
		    .putString(
		        "og:description", description)
		    .build();
			
			
			ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
			    .setActionType("joyfoxbubblemania:beat")
			    .putObject("person", object)
			    .putBoolean("fb:explicitly_shared", true)
			    .build();
			
			ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
			    .setPreviewPropertyName("person")
			    .setAction(action)
			    .build();			


			ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
			    @Override
			    public void onSuccess(Sharer.Result result) {
			    	Bundle params = new Bundle();
			    	params.putInt("beatShareNumber", 1);
			    	facebookAppEventsLogger.logEvent("beatShare", params);
			    }

				@Override
				public void onCancel() {
					
				}

				@Override
				public void onError(FacebookException error) {
					
				}
			});
		}
		else
		{
			//get permission
			LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
		}
	}
    
    /**
     * Same flow as beatShare, but with a "surpass" action.
     */
    public void passShare(String title, String description, String imageUrl, String userId)
	{
		if (isPermissionGranted("publish_actions"))
		{
			//construct a ShareObject
			ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
		    .putString("og:url", userId)
		    .putString("og:title", title)
		    .putString("og:type", "joyfoxbubblemania:person")
		    .putString("og:image", imageUrl)
		    .putString(
		        "og:description", description)
		    .build();
			
			
			ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
			    .setActionType("joyfoxbubblemania:surpass")
			    .putObject("person", object)
			    .putBoolean("fb:explicitly_shared", true)
			    .build();
			
			ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
			    .setPreviewPropertyName("person")
			    .setAction(action)
			    .build();			


			ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
			    @Override
			    public void onSuccess(Sharer.Result result) {
			    	Bundle params = new Bundle();
			    	params.putInt("passShareNumber", 1);
			    	facebookAppEventsLogger.logEvent("passShare", params);
			    }

				@Override
				public void onCancel() {
					
				}

				@Override
				public void onError(FacebookException error) {
					
				}
			});
		}
		else
		{
			//get permission
			LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
		}
	}
    
    /**
     * Checks the permission only, with no login side effect, unlike the share methods.
     */
    public boolean hasPublishPermission()
    {
    	if (isPermissionGranted("publish_actions"))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    /**
     * Always opens the publish-permission login, even if the permission is already granted.
     */
    public void getPublishPermission()
    {
    	LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
    }

    /**
     * Does nothing when the share dialog cannot show link content.
     */
    private void shareViaDialog(Activity originatingActivity, String title, String description, String imageUrl, String contentUrl) 
    {
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
        	ShareDialog dialog = new ShareDialog(originatingActivity);
         	ShareLinkContent content = new ShareLinkContent.Builder()
         		    .setContentUrl(Uri.parse(contentUrl))
         		    .setContentTitle(title)
         		    .setContentDescription(description)
         		    .setImageUrl(Uri.parse(imageUrl))
         		    .build();
         	dialog.show(content);
        }
        
    }
    
    public void getInvitableFriends(final int callback)
    {
    	GraphRequest request = GraphRequest.newGraphPathRequest(
    			AccessToken.getCurrentAccessToken(),
    			"/me/invitable_friends",
    	        new GraphRequest.Callback() {
    	            @Override
    	            public void onCompleted(GraphResponse response) {
    	            	Log.d("FACEBOOK", "getInvitableFriends OnComplete");
    					final String result = handleInvitableFriendsResponse(response);
    	            	// An empty result (no JSON body or no friends) reaches Lua as "empty", as in
    	            	// getFriends.
    	            	if (!result.isEmpty())
    	            	{
    	            		// Graph callbacks do not run on the GL thread, and the Lua state may
    	            		// only be touched there, so every Lua call is posted with
    	            		// runOnGLThread.
    	            		activity.runOnGLThread(new Runnable() {

        						public void run() {
        							//pass friend list back to lua
        							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, result);
        							// Each Lua function handle is called once and then released.
        							// Calling it again after this line would use a freed handle.
        							Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
        						}	
        					});
    	            	}
    	            	else
    	            	{
    	            		//send empty notification to lua
    	            		activity.runOnGLThread(new Runnable() {
            					public void run() {
            						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "empty");
            						Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            					}	
            				});
    	            	}
					}
    	        });
    	 Bundle parameters = new Bundle();
    	 // The nested selection makes each entry carry picture.data.url, which is the path the
    	 // parsers read. Pictures are requested at 80x80.
    	 parameters.putString("fields", "id,name,picture.width(80).height(80){url}");
    	 // Only the first page of up to 50 entries is read; no paging cursor is followed.
    	 parameters.putString("limit", LIMIT_VALUE);
    	 request.setParameters(parameters);
    	 request.executeAsync();
    }
    
    /**
     * Flattens the friend list into "id#name#url" records joined by '$', with the trailing '$'
     * removed. For two friends that gives "1#Ann#u1$2#Bob#u2". An empty data array yields "".
     */
    private String handleInvitableFriendsResponse(GraphResponse response)
    {
		JSONObject jObj = response.getJSONObject();
		if (jObj != null)
		{
			JSONArray jArray = jObj.optJSONArray("data");
			StringBuilder builder = new StringBuilder();
			try {
				for (int i=0; i<jArray.length(); i++)
				{
						JSONObject oneObject = jArray.getJSONObject(i);
						// Get the id, friend name fields.
						String id = oneObject.getString("id");
						String name = oneObject.getString("name");
						String iconUrl = oneObject.getJSONObject("picture").getJSONObject("data").getString("url");
						builder.append(id+"#"+name+"#"+iconUrl);
						builder.append("$");
				}
				if (builder.length() > 0)
					builder.deleteCharAt(builder.length()-1);
				return builder.toString();
			} catch (JSONException e) {
				System.out.println( "Exception: "+e);
				e.printStackTrace();
			}
			// Reached only after a JSONException; it returns the records parsed before the
			// failure, ending in '$'.
			return builder.toString();
		}
		else
			return "";
    }
    
    public void inviteFriends(final String ids)
    {
    	// Only a successful invite is logged; cancel and error are ignored.
    	GameRequestDialog requestDialog = new GameRequestDialog(activity);
    	// Dialog results come back through callbackManager. They arrive only if the activity
    	// forwards onActivityResult to that same manager.
    	requestDialog.registerCallback(callbackManager,
    	    new FacebookCallback<GameRequestDialog.Result>() {
    	        @Override
    	        public void onSuccess(GameRequestDialog.Result result) {
    	        	 Bundle params = new Bundle();
    	        	 // Counts recipients by splitting ids on commas: "a,b,c" gives 3, "a,b," gives
    	        	 // 2 because trailing empty strings are dropped, and "" gives 1.
    	        	 params.putInt("friendsNumber", ids.split(",").length);
    	        	 facebookAppEventsLogger.logEvent("inviteFriends", params);
    	        }

    	        @Override
    	        public void onCancel() {
    	            
    	        }

    	        @Override
    	        public void onError(FacebookException error) {
    	            
    	        }

    	    });
    	requestDialog.show(new GameRequestContent.Builder()
    		    .setTitle("Bubble Mania")
    		    .setMessage("Play Bubble Mania! Come join us in the fun!")
    		    .setRecipients(Arrays.asList(ids.split(",")))
    		    .build());   
    }
    
    public void getFriends(final int callback)
    {
    	GraphRequest request = GraphRequest.newMyFriendsRequest(
    	    AccessToken.getCurrentAccessToken(),
    	    new GraphRequest.GraphJSONArrayCallback() {
    	        @Override
    	        public void onCompleted(
    	          JSONArray jsonArray,
    	          GraphResponse response) {
    	        	// Lua always gets exactly one string, which is "error", "empty" or the record
    	        	// list, and the handle is released right after.
    	        	if (response.getError()!=null)
    	        	{
    	        		Log.e("FACEBOOK", "getMyImageUrl ERROR!!!!");
    	        		activity.runOnGLThread(new Runnable() {

        					public void run() {
        						//pass error back to lua
        						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "error");
        						Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
        					}	
        				});
    	        	}
    	        	else
    	        	{
    	        		final String result = handleFriendsResponse(response);
    	            	if (!result.isEmpty())
    	            	{
    	            		activity.runOnGLThread(new Runnable() {
            					public void run() {
            						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, result);
            						Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            					}	
            				});
    	            	}
    	            	else
    	            	{
    	            		//send empty notification to lua
    	            		activity.runOnGLThread(new Runnable() {
            					public void run() {
            						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "empty");
            						Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            					}	
            				});
    	            	}
    	        	}
    	        }
    	    });

    	 Bundle parameters = new Bundle();
    	 parameters.putString("fields", "id,name,picture.width(80).height(80){url}");
    	 parameters.putString("limit", LIMIT_VALUE);
    	 request.setParameters(parameters);
    	 request.executeAsync();

    }
    
    /**
     * Same record format as the invitable-friends parser, but a JSONException yields the sentinel
     * "error" instead of a partial list. "" means no JSON body or no friends, and the caller turns
     * it into "empty".
     */
    private String handleFriendsResponse(GraphResponse response)
    {
	    JSONObject jObj = response.getJSONObject();
		if (jObj != null)
		{
			JSONArray jArray = jObj.optJSONArray("data");
			StringBuilder builder = new StringBuilder();
			try {
				for (int i=0; i<jArray.length(); i++)
				{
						JSONObject oneObject = jArray.getJSONObject(i);
						// Get the id, friend name fields.
						String id = oneObject.getString("id");
						String name = oneObject.getString("name");
						String iconUrl = oneObject.getJSONObject("picture").getJSONObject("data").getString("url");
						builder.append(id+"#"+name+"#"+iconUrl);
						builder.append("$");
				}
				if (builder.length() > 0)
					builder.deleteCharAt(builder.length()-1);
				return builder.toString();
			} catch (JSONException e) {
				System.out.println( "Exception: "+e);
				e.printStackTrace();
			}
			return "error";
		}
		else
			return "";
    }
    
    public void askForLife(final String ids, final String data)
    {
    	GameRequestDialog requestDialog = new GameRequestDialog(activity);
    	requestDialog.registerCallback(callbackManager,
    	    new FacebookCallback<GameRequestDialog.Result>() {
    	        @Override
    	        public void onSuccess(GameRequestDialog.Result result) {
    	        	Bundle params = new Bundle();
	    	    	params.putInt("friendsNumber", ids.split(",").length);
	    	    	facebookAppEventsLogger.logEvent("askForLife", params);
    	        }

    	        @Override
    	        public void onCancel() {
    	            
    	        }

    	        @Override
    	        public void onError(FacebookException error) {
    	            
    	        }

    	    });
    	// The data tag "askforlife" is what comes back in the data field of the app requests read
    	// by handleAppRequestsResponse.
    	requestDialog.show(new GameRequestContent.Builder()
    		    .setTitle("Bubble Mania")
    		    .setMessage("I'm out of lives, could you please send me one?")
    		    .setRecipients(Arrays.asList(ids.split(",")))
    		    .setData("askforlife")
    		    .build());  
    }
    
    public void sendInvite()
    {
    	GameRequestDialog requestDialog = new GameRequestDialog(activity);
    	requestDialog.registerCallback(callbackManager,
    	    new FacebookCallback<GameRequestDialog.Result>() {
    	        @Override
    	        public void onSuccess(GameRequestDialog.Result result) {
    	            
    	        }

    	        @Override
    	        public void onCancel() {
    	            
    	        }

    	        @Override
    	        public void onError(FacebookException error) {
    	            
    	        }

    	    });
    	// No recipients are set, so the dialog lets the user choose friends.
    	requestDialog.show(new GameRequestContent.Builder()
    		    .setTitle("Bubble Mania")
    		    .setMessage("Come and join me in Bubble Mania!")
    		    .build()); 
    }
    
    /**
     * Lua gets exactly one of "success", "cancel" or "error", and the handle is released in each
     * branch.
     */
    public void sendLife(final String ids, final String data, final int luaFunctionId)
    {
    	GameRequestDialog requestDialog = new GameRequestDialog(activity);
    	requestDialog.registerCallback(callbackManager,
    	    new FacebookCallback<GameRequestDialog.Result>() {
    	        @Override
    	        public void onSuccess(GameRequestDialog.Result result) {
    	        	activity.runOnGLThread(new Runnable() {
    					@Override
    					public void run() {
    						//pass result to lua
    						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "success");
    	                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
    	                    // The analytics event is logged on the GL thread after the Lua handle
    	                    // has been released.
    	                    Bundle params = new Bundle();
        	    	    	params.putInt("friendsNumber", ids.split(",").length);
        	    	    	facebookAppEventsLogger.logEvent("sendLife", params);
    					}
    				});
    	        }

    	        @Override
    	        public void onCancel() {
    	        	activity.runOnGLThread(new Runnable() {
    					@Override
    					public void run() {
    						//pass result to lua
    						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "cancel");
    						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
    					}
    				});
    	        }

    	        @Override
    	        public void onError(FacebookException error) {
    	        	activity.runOnGLThread(new Runnable() {
    					@Override
    					public void run() {
    						//pass result to lua
    						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "error");
    						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
    					}
    				});
    	            
    	        }

    	    });
    	// The "sendlife" tag comes back in the data field of the app requests read by
    	// handleAppRequestsResponse.
    	requestDialog.show(new GameRequestContent.Builder()
    		    .setTitle("Bubble Mania")
    		    .setMessage("Here's a life! Have a great day!")
    		    .setRecipients(Arrays.asList(ids.split(",")))
    		    .setData("sendlife")
    		    .build());
    }
    
    public void askForUnlock(final String ids, final String objectId)
    {
    	GameRequestDialog requestDialog = new GameRequestDialog(activity);
    	requestDialog.registerCallback(callbackManager,
    	    new FacebookCallback<GameRequestDialog.Result>() {
    	        @Override
    	        public void onSuccess(GameRequestDialog.Result result) {
    	        	Bundle params = new Bundle();
	    	    	params.putInt("friendsNumber", ids.split(",").length);
	    	    	facebookAppEventsLogger.logEvent("askForUnlock", params);
    	        }

    	        @Override
    	        public void onCancel() {
    	            
    	        }

    	        @Override
    	        public void onError(FacebookException error) {
    	            
    	        }

    	    });
    	// ASKFOR together with objectId ties the request to that object; sendUnlock answers it
    	// with SEND and the same kind of id.
    	requestDialog.show(new GameRequestContent.Builder()
    		    .setTitle("Bubble Mania")
    		    .setMessage("I need to unlock the new levels! Can you please help me out?")
    		    .setRecipients(Arrays.asList(ids.split(",")))
    		    .setActionType(GameRequestContent.ActionType.ASKFOR)
    		    .setObjectId(objectId)
    		    .build()); 
    }
    
    /**
     * friendName is used only in the request message text.
     */
    public void sendUnlock(final String ids, final String objectId, String friendName, final int luaFunctionId)
    {
    	GameRequestDialog requestDialog = new GameRequestDialog(activity);
    	requestDialog.registerCallback(callbackManager,
    	    new FacebookCallback<GameRequestDialog.Result>() {
    	        @Override
    	        public void onSuccess(GameRequestDialog.Result result) {
    	        	Log.d("Facebook", "send unlock success");
    	        	activity.runOnGLThread(new Runnable() {
    					@Override
    					public void run() {
    						//pass result to lua
    						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "success");
    	                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
    	                    Bundle params = new Bundle();
        	    	    	params.putInt("friendsNumber", ids.split(",").length);
        	    	    	facebookAppEventsLogger.logEvent("sendUnlock", params);
    					}
    				});
    	        }

    	        @Override
    	        public void onCancel() {
    	        	activity.runOnGLThread(new Runnable() {
    					@Override
    					public void run() {
    						//pass result to lua
    						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "cancel");
    						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
    					}
    				});
    	        }

    	        @Override
    	        public void onError(FacebookException error) {
    	        	activity.runOnGLThread(new Runnable() {
    					@Override
    					public void run() {
    						//pass result to lua
    						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "error");
    						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
    					}
    				});
    	        }

    	    });
    	requestDialog.show(new GameRequestContent.Builder()
    		    .setTitle("Bubble Mania")
    		    .setMessage("Give " + friendName + " a hand on unlocking new level!")
    		    .setRecipients(Arrays.asList(ids.split(",")))
    		    .setActionType(GameRequestContent.ActionType.SEND)
    		    .setObjectId(objectId)
    		    .build()); 
    }
    
    public void getAllRequests(final int callback)
    {
    	GraphRequest request = GraphRequest.newGraphPathRequest(
    			AccessToken.getCurrentAccessToken(),
    			"/me/apprequests",
    	        new GraphRequest.Callback() {
    	            @Override
    	            public void onCompleted(GraphResponse response) {
    	            	Log.d("Facebook", "getAllRequests complete");
    					// Lua is called only when at least one request carries data. With no such
    					// request, the Lua function is neither called nor released.
    					final String result = handleAppRequestsResponse(response);
    	            	if (!result.isEmpty())
    	            	{
    	            		Log.d("Facebook", "have request");
    	            		activity.runOnGLThread(new Runnable() {

        						public void run() {
        							//pass requests back to lua
        							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, result);
        							Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
        						}	
        					});
    	            	}
    	            	else
    	            		Log.d("Facebook", "no request");
					}
    	        });
    	 Bundle parameters = new Bundle();
    	 parameters.putString("fields", "id,from,created_time,data");
    	 // "U" asks the Graph API for created_time as Unix seconds instead of a date string.
    	 parameters.putString("date_format", "U");
    	 request.setParameters(parameters);
    	 request.executeAsync();
    }
    
    /**
     * Builds one record per request as "fromId#fromName#requestId#data#createdTime#", so each
     * record ends with '#' before the '$' separator. With date_format=U the time is Unix seconds,
     * e.g. "7#Ann#99#sendlife#1500000000#".
     */
    private String handleAppRequestsResponse(GraphResponse response)
    {
		JSONObject jObj = response.getJSONObject();
		if (jObj != null)
		{
			StringBuilder builder = new StringBuilder();
			JSONArray jArray = jObj.optJSONArray("data");
			try {
				for (int i=0; i<jArray.length(); i++)
				{
						JSONObject requestObject = jArray.getJSONObject(i);
						// Get the id, friend name fields.
						String request_id = requestObject.getString("id");
						Log.e("BubbleMania", "request_id"+requestObject.getString("id"));
						String created_time = requestObject.getString("created_time");
						Log.e("BubbleMania", "created_time"+requestObject.getString("created_time"));
						JSONObject from = requestObject.getJSONObject("from");
						String id = from.getString("id");
						Log.e("BubbleMania", "created_time"+id);
						String name = from.getString("name");
						// A request without a data field is deleted on the server as a side effect
						// of parsing and is left out of the result.
						if (requestObject.has("data"))
						{
							Log.e("BubbleMania","data"+android.R.attr.data);
							builder.append(id+"#"+name+"#"+request_id+"#"+requestObject.getString("data")+"#"+created_time+"#");
							builder.append("$");
						}
						else
						{
							deleteRequest(request_id);
						}
						
					
				}
				if (builder.length() > 0)
					builder.deleteCharAt(builder.length()-1);
				return builder.toString();
			} catch (JSONException e) {
				System.out.println( "Exception: "+e);
				e.printStackTrace();
			}
			// Reached only after a JSONException; it returns the records built so far, which still
			// end in '$'.
			return builder.toString();
		}
		else
			return "";
    }
    
    /**
     * Fire-and-forget DELETE of one request; the result is only logged.
     */
    public void deleteRequest(final String request_id)
    {
    	AccessToken access = AccessToken.getCurrentAccessToken();
    	new GraphRequest(
    		    access,
    		    "/" + request_id,
    		    null,
    		    HttpMethod.DELETE,
    		    new GraphRequest.Callback() {
    		        public void onCompleted(GraphResponse response) {
    		        	Log.d("Facebook", "deleteRequest complete");
    		        }
    		    }
    		).executeAsync();
    }
    
    /**
     * Score records are "name#userId#score#imageUrl", a different field order from the friend
     * records.
     */
    public void getScores(final int callback)
    {
    	Bundle params = new Bundle();
    	params.putString("fields", "score,user");
    	AccessToken access = AccessToken.getCurrentAccessToken();
    	new GraphRequest(
    		    access,
    		    access.getApplicationId() + "/scores",
    		    params,
    		    HttpMethod.GET,
    		    new GraphRequest.Callback() {
    		        public void onCompleted(GraphResponse response) {
    		        	try {
    		        		JSONObject jObj = response.getJSONObject();
    		        		if (jObj != null)
    		    			{
    		        			final JSONArray jArray = jObj.optJSONArray("data");
    		        			StringBuilder builder = new StringBuilder();
    		        			for (int i=0; i<jArray.length(); i++)
    		        			{
    		        				JSONObject jsonObj = jArray.getJSONObject(i);
    		        				int score = jsonObj.getInt("score");
    		        				JSONObject user = jsonObj.getJSONObject("user");
    		        				String name = user.getString("name");
    		        				String userId = user.getString("id");
    		        				// The picture comes only from idToUrlCache, so
    		        				// getMyFriendsImageUrl must have filled it first. Otherwise
    		        				// the field is "NoPicture".
    		        				String imageUrl = getFacebookProfilePictureUrl(userId);
    		        				builder.append(name+"#"+userId+"#"+score+"#"+imageUrl);
    		        				builder.append("$");
    		        			}
    		        			if (builder.length() > 0)
    		        				builder.deleteCharAt(builder.length()-1);
    		        			final String resultMessage = builder.toString();
    		        			// Lua is called only when the response has a JSON body. With no
    		        			// body, the handle is neither called nor released; a
    		        			// JSONException answers "error".
    		        			activity.runOnGLThread(new Runnable() {

        							public void run() {
        								//pass scores back to lua
        								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, resultMessage);
        								Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
        							}	
        						});
    		    			}
	        			} catch (JSONException e) {
	        				System.out.println( "Exception: "+e);
	        				e.printStackTrace();
	        				activity.runOnGLThread(new Runnable() {
	        					public void run() {
	        						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "error");
	        						Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
	        					}
	        				});
	        			}
    		        }
    		    }
    		).executeAsync();
    }
    
    /**
     * Posts the score only with publish_actions. Otherwise it requests that permission and drops
     * this score.
     */
    public void updateScore(int newScore)
    {
    	if (isPermissionGranted("publish_actions"))
		{
    		Bundle params = new Bundle();
        	params.putString("score", String.valueOf(newScore));
        	AccessToken access = AccessToken.getCurrentAccessToken();
        	new GraphRequest(
        		    access,
        		    "/me/scores",
        		    params,
        		    HttpMethod.POST,
        		    new GraphRequest.Callback() {
        		        public void onCompleted(GraphResponse response) {
        		        }
        		    }
        		).executeAsync();
		}
		else
		{
			//get permission
			LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
		}
    	
    }
    
    public void getMyImageUrl(final int callback)
    {
    	GraphRequest request = GraphRequest.newGraphPathRequest(
    			AccessToken.getCurrentAccessToken(),
    			"/me/picture",
    	        new GraphRequest.Callback() {
    	            @Override
    	            public void onCompleted(
    	                    GraphResponse response) {
    	            	if (response.getError()!=null)
    	            	{
    	            		Log.e("FACEBOOK", "getMyImageUrl ERROR!!!!");
    	            		activity.runOnGLThread(new Runnable() {

            					public void run() {
            						//pass error back to lua
            						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "error");
            						Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            					}	
            				});
    	            	}
    	            	else
    	            	{
    	            		JSONObject jObj = response.getJSONObject();
        					if (jObj != null)
        					{
        						JSONObject data = jObj.optJSONObject("data");
        						try {
    								// If data has no url, the JSONException is only printed, and
    								// Lua is neither called nor released.
    								final String imageURL = data.getString("url");
    								activity.runOnGLThread(new Runnable() {

            							public void run() {
            								//pass image url back to lua
            								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, imageURL);
            								Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            							}	
            						});
        						} catch (JSONException e) {
    								e.printStackTrace();
    							}
        					}
        					else
        					{
        						//send empty notification to lua
        						activity.runOnGLThread(new Runnable() {
        							public void run() {
        								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "empty");
        								Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
        							}	
        						}); 
        					}
    	            	}
    	            	
    	            }
    	        });
    	    Bundle parameters = new Bundle();
    	    parameters.putString("fields", "url");
    	    // redirect=false makes the Graph API return JSON with data.url instead of the image
    	    // bytes, which is what the parser reads.
    	    parameters.putString("redirect", "false");
    	    parameters.putString("width", "80");
    	    parameters.putString("height", "80");
    	    request.setParameters(parameters);
    	    request.executeAsync();	
    	    return;	    
    }
    
    /**
     * Fills idToUrlCache from the friend list and reports nothing back. Entries for the same id
     * are overwritten, and the cache keeps growing until clearCache.
     */
    public void getMyFriendsImageUrl()
    {
    	GraphRequest request = GraphRequest.newMyFriendsRequest(
        	    AccessToken.getCurrentAccessToken(),
        	    new GraphRequest.GraphJSONArrayCallback() {
        	        @Override
        	        public void onCompleted(
        	          JSONArray jsonArray,
        	          GraphResponse response) {
        	        	JSONObject jObj = response.getJSONObject();
    					if (jObj != null)
    					{
    						JSONArray jArray = jObj.optJSONArray("data");
    						try {
    							for (int i=0; i<jArray.length(); i++)
    							{
    									JSONObject oneObject = jArray.getJSONObject(i);
    									// Get the id and picture url fields.
    									String id = oneObject.getString("id");
    									String iconUrl = oneObject.getJSONObject("picture").getJSONObject("data").getString("url");
    									idToUrlCache.put(id, iconUrl);
    							}
    						} catch (JSONException e) {
    							System.out.println( "Exception: "+e);
    							e.printStackTrace();
    						}
    					}
        	        }
        	    });

        	 Bundle parameters = new Bundle();
        	 parameters.putString("fields", "id,name,picture.width(80).height(80){url}");
        	 parameters.putString("limit", LIMIT_VALUE);
        	 request.setParameters(parameters);
        	 request.executeAsync();
    }
    
    /**
     * Returns the current user's cached picture, or "NoPicture" when logged out or when the id is
     * not cached.
     */
    public String getFacebookProfilePictureUrl() {
    	 AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	 if (accessToken != null) {
            return getFacebookProfilePictureUrl(accessToken.getUserId());
        } else return "NoPicture";
    }

    //get facebook image url by user id
    private String getFacebookProfilePictureUrl(String userId)
    {
    	if (idToUrlCache.containsKey(userId))
    	{
    		return idToUrlCache.get(userId);
    	}
    	else return "NoPicture";
    }
    
    /**
     * Returns the sentinel "NoId" when there is no current token.
     */
    public String getFacebookUserId()
    {
    	AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	if (accessToken != null)
    	{
      	   return accessToken.getUserId();
       } else 
    	   return "NoId";
    }
    
    public void clearCache()
    {
    	idToUrlCache.clear();
    }
    
    private boolean isPermissionGranted(String permission)
    {
		return testTokenHasPermission(AccessToken.getCurrentAccessToken(), permission);
    }
    
	/**
	 * A null or expired token never has any permission.
	 */
	private boolean testTokenHasPermission(AccessToken token, String permission) 
	{
		return testAccessTokenValid(token) && token.getPermissions().contains(permission);
	}
	
	private boolean testAccessTokenValid(AccessToken token)
	{
		return token != null && !token.isExpired();
	}
}
