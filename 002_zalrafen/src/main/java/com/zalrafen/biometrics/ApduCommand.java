package com.zalrafen.biometrics;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ApduCommand implements Parcelable {
    public byte cla;
    public byte ins;
    public byte p1;
    public byte p2;
    public byte[] command;
    public byte[] response;
    boolean success = false;
    public byte sw1, sw2;


    private static String TAG = ApduCommand.class.getName();


    private ApduCommand(Parcel in) {
        cla = in.readByte();
        ins = in.readByte();
        p1 = in.readByte();
        p2 = in.readByte();
        command = in.createByteArray();
        response = in.createByteArray();
        sw1 = in.readByte();
        sw2 = in.readByte();
    }


    /**
     * Constructor providing basic initial elements of Legacy APDU.
     */
    public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] command) {
        this.cla= cla;
        this.ins= ins;
        this.p1= p1;
        this.p2= p2;
        this.command= command;
    }

    /**
     * Builds a complete APDU from a hex string; a trailing odd character is ignored.
     */
    public ApduCommand(String APDU) {
        cla= -1;
        ins= -1;
        p1= -1;
        p2= -1;
        int len= APDU.length();
        if (len % 2 != 0)
            len--;
        command= new byte[len/2];
        for (int i= 0; i < len; i += 2) {
            command[i/2]= (byte) ((Character.digit(APDU.charAt(i), 16) << 4)
                    + Character.digit(APDU.charAt(i+1), 16));
        }
    }

    /**
     * Builds a complete APDU from raw bytes.
     */
    public ApduCommand(byte[] command) {
        cla= -1;
        ins= -1;
        p1= -1;
        p2= -1;
        this.command= command;
    }


    public byte[] getCommandBytes() {
        Log.d(TAG, "getCommandBytes()");
        int cmd_length= 0;
        byte[] cmd= null;
        if (command != null) {
            cmd_length= command.length;
        }
        Log.d(TAG, "XXX there is a complete APDU in the command object");
        /*
         * With all header bytes unset the command already holds a full APDU; otherwise
         * the legacy header (CLA INS P1 P2) is prefixed together with the LC byte.
         */
        if (cla == -1 && ins == -1 && p1 == -1 && p2 == -1) {
            Log.d(TAG, "getCommandBytes(1): using full APDU, cmd_length = " + cmd_length);
            if (cmd_length > 0) {
                cmd = new byte[cmd_length];
                System.arraycopy(command, 0, cmd, 0, cmd_length);
            }
        } else {
            Log.d(TAG, "getCommandBytes(1): using legacy APDU, cmd_length = " + cmd_length);
            cmd = new byte[cmd_length + 5];
            cmd[0] = cla;
            cmd[1] = ins;
            cmd[2] = p1;
            cmd[3] = p2;
            cmd[4] = (byte) cmd_length;
            if (cmd_length > 0)
                System.arraycopy(command, 0, cmd, 5, cmd_length);
        }
        return(cmd);
    }




    /**
     * Sets response bytes of this APDU from a response byte array.
     * 
     * @param response_data response data followed by the two status bytes
     */
    public void setResponse(byte[] response_data) {
        int len= response_data.length;
        if (len == 0 || len == 1) {
            sw1= 0;
            sw2= 0;
            success = false;
            return;
        }
        success = true;
        sw1= response_data[len-2];
        sw2= response_data[len-1];
        if (len == 2) {
            response= new byte[0];
        } else {
            response= new byte[len - 2];
            int response_length = len - 2;
            System.arraycopy(response_data, 0, response, 0, response_length);
        }
    }


    public boolean isSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(cla);
        dest.writeByte(ins);
        dest.writeByte(p1);
        dest.writeByte(p2);
        dest.writeByteArray(command);
        dest.writeByteArray(response);
        dest.writeByte(sw1);
        dest.writeByte(sw2);
    }

    public static final Parcelable.Creator<ApduCommand> CREATOR=
            new Parcelable.Creator<ApduCommand>() {

                @Override
                public ApduCommand createFromParcel(Parcel in) {
                    return new ApduCommand(in);
                }

                @Override
                public ApduCommand[] newArray(int size) {
                    return new ApduCommand[size];
                }
            };

}
