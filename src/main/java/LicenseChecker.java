//--- Thread performing the license check
final class LicenseChecker extends Thread {
    //--- Declare variable for local class use
    private final GameCanvas gameObj;
 
    // Constructor
    LicenseChecker(GameCanvas gameObj) {
        // Get reference to the main class
        this.gameObj = gameObj;
    }
 
    //--- Thread's run() method implementation
    public final void run() { 
        // 0 means the check is still running; 1 means success and 2 means failure, as set below.
        gameObj.licenseStatus = 0;
 
        try { 
            // Get Property from Application
            if ((WarriorPrince.instance.getAppProperty(gameObj.firstPropertyKey) != null)
                       && (WarriorPrince.instance.getAppProperty(gameObj.secondPropertyKey) != null)) {
 
                // Variable use for Request string
                String[] Vdata = new String[5];
                // The request is five key=value strings. Two of them copy application properties,
                // and the three in between carry fixed values.
                Vdata[0] = gameObj.firstPropertyKey + "="
                        + WarriorPrince.instance.getAppProperty(gameObj.firstPropertyKey);
                Vdata[1] = gameObj.appIdKey + "=" + "APP_ID_PLACEHOLDER";
                Vdata[2] = gameObj.userKey + "=" + "USER_PLACEHOLDER";
                Vdata[3] = gameObj.passwordKey + "=" + "PASSWORD_PLACEHOLDER";
                Vdata[4] = gameObj.secondPropertyKey + "="
                        + WarriorPrince.instance.getAppProperty(gameObj.secondPropertyKey);
 
                // The reply must equal expectedResponse exactly. A null reply would throw, and the
                // catch would record a failure.
                String result = Enemy.sendRequest(gameObj.licenseUrl,
                        Vdata, (byte) 1);
 
                //---Compare result with the expected response
                if (result.equals(gameObj.expectedResponse)) {
                    gameObj.licenseStatus = 1;
                } else {
                    gameObj.licenseStatus = 2;
                }
 
            } else {
                gameObj.licenseStatus = 2;
            }
        } catch (Exception e) {
            // Error processing
            System.out.println("Error : " + e.toString());
            // Any exception is recorded as a failure, so status never stays 0 after run().
            gameObj.licenseStatus = 2;
        }
 
        // Check process success or failed
        if (gameObj.licenseStatus == 1) {
        	
        	 // Only a successful check prepares screen 6 and moves the game on. The target is game
        	 // state 6 when the check was started from state 22, and state 5 otherwise.
        	 GameCanvas.prepareScreen(gameObj, 6);
            // ---Success
        	if(gameObj.gameState== 22){
        		gameObj.gameState = 6;
        		gameObj.loadingStage =1;      
        		 // Clears the busy flag so that the game can continue.
        		 GameCanvas.setBusy(false);
        	}else{
        		gameObj.gameState = 5;
        		gameObj.loadingStage =1;
        		 GameCanvas.setBusy(false);
        	}
            // On failure the game state and busy flag are left unchanged.
            System.out.println("Process Completed");
        } else if (gameObj.licenseStatus == 2) {
            // ---Failed
            System.out.println("Process Failed");
        }
    }
}
