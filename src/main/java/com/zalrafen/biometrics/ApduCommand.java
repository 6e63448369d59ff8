package com.zalrafen.biometrics;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Wraps one APDU and its reply. Either the four header bytes are set and command holds only the
 * data field, or all four are -1 and command holds a complete APDU.
 */
public class ApduCommand implements Parcelable
{
    private static String logTag = ApduCommand.class.getName();

    public byte cla, ins, p1, p2;
    public byte[] command;
    public byte[] response;
    public byte sw1, sw2;

    boolean success = false;

    /**
     * Builds a complete APDU from raw bytes.
     * Takes a complete APDU as given; the -1 header bytes make getCommandBytes send these bytes
     * unchanged.
     */
    public ApduCommand(byte[] in_command)
    {
        cla = -1;
        ins = -1;
        p1 = -1;
        p2 = -1;
        command = in_command;
    }

    /**
     * Builds a complete APDU from a hex string; a trailing odd character is ignored.
     * Parses a complete APDU from hex text, two characters per byte. For example, "00A4" gives
     * {0x00, 0xA4}.
     */
    public ApduCommand(String hexCommand)
    {

        cla = -1;
        ins = -1;
        p1 = -1;
        p2 = -1;

        int len = hexCommand.length();
        // An odd trailing character is dropped rather than parsed. A non-hex character yields -1
        // from Character.digit, which produces a wrong byte without any error.
        if (len % 2 != 0)
            len--;

        byte[] cmd = new byte[len / 2];
        for(int i = 0; i < len; i += 2) {
            cmd[i / 2] = (byte) ((Character.digit(hexCommand.charAt(i), 16) << 4) +
                    Character.digit(hexCommand.charAt(i + 1), 16));
        }

        command = cmd;
    }

    /**
     * Constructor providing basic initial elements of Legacy APDU.
     * Builds an APDU from its header and data field; getCommandBytes adds a one-byte length before
     * the data.
     */
    public ApduCommand(byte in_cla, byte in_ins, byte in_p1, byte in_p2, byte[] in_command)
    {
        cla = in_cla;
        ins = in_ins;
        p1 = in_p1;
        p2 = in_p2;
        command = in_command;
    }

    /**
     * With all header bytes unset the command already holds a full APDU; otherwise
     * the legacy header (CLA INS P1 P2) is prefixed together with the LC byte.
     */
    public byte[] getCommandBytes()
    {
        Log.d(logTag, "getCommandBytes()");
        int cmd_length = (command == null) ? 0 : command.length;

        Log.d(logTag, "XXX there is a complete APDU in the command object");
        // All four header bytes at -1 is the marker for a complete APDU in command, so a real
        // header of four 0xFF bytes would be taken the same way.
        if ((cla == -1) && (ins == -1) && (p1 == -1) && (p2 == -1))
        {
            Log.d(logTag, "getCommandBytes(1): using full APDU, cmd_length = " + cmd_length);
            if (cmd_length > 0)
            {
                byte[] cmd_bytes = new byte[cmd_length];
                System.arraycopy(command, 0, cmd_bytes, 0, cmd_length);
                return cmd_bytes;
            }
            // A complete-APDU command with no bytes yields null rather than an empty array.
            return null;
        }

        Log.d(logTag, "getCommandBytes(1): using legacy APDU, cmd_length = " + cmd_length);
        // Layout is CLA INS P1 P2 Lc data. For example, three data bytes give 8 bytes with Lc = 3.
        byte[] cmd_bytes = new byte[5+cmd_length];
        cmd_bytes[0] = cla;
        cmd_bytes[1] = ins;
        cmd_bytes[2] = p1;
        cmd_bytes[3] = p2;
        // Lc holds only the low 8 bits, so data of 256 bytes or more gives a wrong length byte.
        cmd_bytes[4] = (byte)(cmd_length);
        if (cmd_length > 0)
        {
            System.arraycopy(command, 0, cmd_bytes, 5, cmd_length);
        }

        return cmd_bytes;
    }

    /**
     * Sets response bytes of this APDU from a response byte array.
     * Store reply to APDU command and also set SW1 and SW2. If provided response buffer is shorter
     * than two bytes, the status words are cleared and the command is marked as unsuccessful.
     *
     * @param apduReply  Response buffer; its last two bytes are the status words SW1 and SW2.
     */
    public void setResponse(byte[] apduReply)
    {
        // A null reply throws here.
        int response_size = apduReply.length;

        // Still, no length means an error or clean up since APDU byte response is not valid.
        if(response_size == 0 || response_size == 1)
        {
            // On a short reply the response field keeps whatever value it had before.
            sw1 = 0;
            sw2 = 0;
            success = false;
            return;
        }

        success = true;
        sw1 = apduReply[response_size - 2];
        sw2 = apduReply[response_size - 1];

        // Successful execution and status word also means empty response buffer; go ahead and
        // initialize buffer field to an empty buffer.
        if (response_size == 2)
        {
            response = new byte[0];
        }
        else
        {
            response = new byte[response_size - 2];
            System.arraycopy(apduReply, 0, response, 0, response_size - 2);
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor's read order field by field; success is
     * written last.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(cla);
        dest.writeByte(ins);
        dest.writeByte(p1);
        dest.writeByte(p2);
        dest.writeByteArray(command);
        dest.writeByteArray(response);
        dest.writeByte(sw1);
        dest.writeByte(sw2);
        dest.writeByte((byte) (success ? 1 : 0));
    }

    //  Constructor used to create APDU response object
    private ApduCommand(Parcel in) {

        cla = in.readByte();
        ins = in.readByte();
        p1 = in.readByte();
        p2 = in.readByte();
        command = in.createByteArray();
        response = in.createByteArray();
        sw1 = in.readByte();
        sw2 = in.readByte();
        success = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ApduCommand> CREATOR = new Parcelable.Creator<ApduCommand>()
    {
        public ApduCommand createFromParcel(Parcel in)
        {
            return new ApduCommand(in);
        }

        public ApduCommand[] newArray(int size)
        {
            return new ApduCommand[size];
        }
    };
}
