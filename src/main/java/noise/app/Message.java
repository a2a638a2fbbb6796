/*
 * Records a log message with a severity level, optional thread tag and attachment, stamped with
 * its creation time, and renders its texts through Loc.cs so that '!'-prefixed ones get localized.
 */
package noise.app;

import java.io.Serializable;

public class Message implements Serializable, Cloneable{
                    static final long serialVersionUID = 1L;
                    
                    /**
                     * Levels are spaced by 10 and getMessageTypeID maps any int into a band: 15
                     * counts as info, 35 or above as error, anything below 10 as debug.
                     */
                    public static final int DEBUG=0;
                    public static final int INFO=10;
                    public static final int WARNING=20;
                    public static final int ERROR=30;

                    /**
                     * DebugString lacks the '!', so cs never localizes it.
                     */
                    public static final String DebugString="Debug";
                    public static final String InfoString="!Info";
                    public static final String WarningString="!Warning";
                    public static final String ErrorString="!Error";

                    long time=System.currentTimeMillis();
                    int type;
                    String threadID;
                    String message;
                    Object attachment;

                    public Message(int type, String message, Object attachment){
                        this.type=type;
                        this.message=message;
                        this.attachment=attachment;
                    }

                    public Message(int type, String threadID, String message, Object attachment){
                        this.type=type;
                        this.threadID=threadID;
                        this.message=message;
                        this.attachment=attachment;
                    }

                    public String getMessageType(){
                       return Loc.cs(getMessageTypeID());
                    }

                    public String getMessagePrefix(){
                        // The suffix is part of the looked-up key: "!Warning: " is searched as
                        // such and, if unresolved, returned with its '!' intact; "Debug: " is
                        // returned unchanged.
                        return Loc.cs(getMessageTypeID()+": ");
                    }

                    public String getMessageTypeID(){
                        if(type<INFO) return DebugString;
                        if(type<WARNING) return InfoString;
                        if(type<ERROR) return WarningString;
                        return ErrorString;
                    }

                    public String getMessageString(){
                       return Loc.cs(message);
                    }

                    public String getThreadID(){
                        return threadID;
                    }

                    public String getThreadString(){
                        return Loc.cs(threadID);
                    }

                    @Override
                    public Message clone(){
                        try{
                            return (Message)super.clone();
                        } catch (Throwable e) {
                            return null;
                        }
                    }
}
