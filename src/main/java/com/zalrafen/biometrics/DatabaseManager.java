/*
 * Carries biometric database requests to a service as Android Messages and turns its replies into
 * callback results. Enroll, verify and match turn each non-empty image of the given fingerprint,
 * face and iris records into one Bundle, and sendBundles sends them in order under one operation
 * code, flagged as start, middle or end parts; read and delete send a single START_END part
 * holding only the ID. Each request that is actually sent stores its callback in a per-operation
 * field, so a newer call of the same kind replaces the older callback. Replies enter through
 * handleMessage, which parses each part into a MessageBlock and merges it into the shared
 * RecordSet. On an ending part it calls the callback chosen by the message code.
 */
package com.zalrafen.biometrics;

import android.os.Bundle;
import android.os.Message;

import com.zalrafen.constants.ServiceConstants.Database;
import com.zalrafen.database.BiometricDatabase;
import com.zalrafen.database.BiometricDatabase.OnDeleteCallback;
import com.zalrafen.database.BiometricDatabase.OnEnrollCallback;
import com.zalrafen.database.BiometricDatabase.OnMatchCallback;
import com.zalrafen.database.BiometricDatabase.OnReadCallback;
import com.zalrafen.database.BiometricDatabase.OnVerifyCallback;
import com.zalrafen.database.FaceRecord;
import com.zalrafen.database.FingerprintRecord;
import com.zalrafen.database.ImageIndex;
import com.zalrafen.database.IrisRecord;
import com.zalrafen.database.MatchItem;
import com.util.Logger;

import java.util.ArrayList;
import java.util.List;

class DatabaseManager
{
    /**
     * Outgoing channel: every request, whether single or multi-part, goes through its
     * sendMessageToService.
     */
    private BiometricsManager biometricsManager;

    /**
     * Each field is set only once a request is really sent: after the data check for enroll,
     * verify and match, or after the ID check for read and delete. Nothing clears these fields, so
     * any later reply with the same code reaches the same callback again.
     */
    private OnEnrollCallback enrollCallback;
    private OnReadCallback readCallback;
    private OnMatchCallback matchCallback;
    private OnVerifyCallback verifyCallback;
    private OnDeleteCallback deleteCallback;

    /**
     * Most recently parsed message from the service.
     */
    private MessageBlock currentBlock;

    /**
     * Holds records assembled from incoming database messages.
     */
    private RecordSet recordSet = new RecordSet();

    /**
     * The given manager is kept for the object's lifetime and is used for every send.
     */
    DatabaseManager(BiometricsManager biometricsManager)
    {
        this.biometricsManager = biometricsManager;
    }

    /**
     * See if class supports operation messages.
     *
     * @param messageType Message type value to check for.
     * @return TRUE if DatabaseManager supports message type, FALSE otherwise.
     */
    static boolean isDatabaseOperation(int messageType)
    {
        // Codes 400 to 405 are routed here. Enroll, verify, match, delete and read use 400, 403,
        // 404, 405 and 402. Code 401 is accepted, but handleMessage has no result for it.
        return messageType >= 400 && messageType <= 405;
    }

    // Send the enroll result to the caller
    private void notifyEnroll()
    {
        // The field is read once so that the null check and the call use the same reference even
        // if the field is reassigned in between.
        OnEnrollCallback callback = enrollCallback;
        if (callback != null)
        {
            callback.onEnroll(currentBlock.status, currentBlock.id);
        }
    }

    // Send the read result to the caller
    private void notifyRead()
    {
        OnReadCallback callback = readCallback;
        if (callback != null)
        {
            // The caller gets copies of the arrays, which the next reply's clear leaves alone.
            callback.onRead(currentBlock.status, recordSet.fingerprints.clone(), recordSet.face, recordSet.irises.clone());
        }
    }

    // Send the match result to the caller
    private void notifyMatch()
    {
        OnMatchCallback callback = matchCallback;
        if (callback != null)
        {
            // matchItems comes from MATCH_SCORE only on replies with code 404; for any other part
            // it is still the empty list.
            callback.onMatch(currentBlock.status, currentBlock.matchItems);
        }
    }

    // Send the verify result to the caller
    private void notifyVerify()
    {
        OnVerifyCallback callback = verifyCallback;
        if (callback != null)
        {
            callback.onVerify(currentBlock.status, currentBlock.matchItem);
        }
    }

    // Send the delete result to the caller
    private void notifyDelete()
    {
        OnDeleteCallback callback = deleteCallback;
        if (callback != null)
        {
            callback.onDelete(currentBlock.status);
        }
    }

    // Send a set of message bundles
    private void sendBundles(int messageType, List<Bundle> bundles)
    {
        // A single Message object carries every part, and setData swaps in that part's Bundle
        // before each send. Callers here return early on an empty list, so at least one part is
        // always sent.
        Message msg = Message.obtain(null, messageType, 0, 0);

        // Example with three bundles: end is 3 and last is 2, so the parts get START, MIDDLE and
        // END. With one bundle, the START_END branch is taken before the index checks.
        int end = bundles.size(), last = end - 1;
        for(int i = 0; i < end; i++)
        {
            Bundle bundle = bundles.get(i);

            if (1 == end)
            {
                // Only one bundle in the set
                bundle.putInt("FLAG", Database.MSG_START_END);
            }
            else if (0 == i)
            {
                bundle.putInt("FLAG", Database.MSG_START);
            }
            else if (last == i)
            {
                bundle.putInt("FLAG", Database.MSG_END);
            }
            else
            {
                bundle.putInt("FLAG", Database.MSG_MIDDLE);
            }
            msg.setData(bundle);
            // Send message
            biometricsManager.sendMessageToService(msg);
            // Sleep briefly between messages
            try
            {
                // Pauses 20 ms after every part, the last one included, so three parts hold the
                // calling thread for at least 60 ms. An interrupt only prints a stack trace and
                // the loop goes on.
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Match requests carry no record ID, so these three helpers write -1 as the ID of every part.
     */
    private List<Bundle> fingerprintMatchBundles(FingerprintRecord[] records)
    {
        return fingerprintBundles(-1, records);
    }

    private List<Bundle> faceMatchBundles(FaceRecord record)
    {
        return faceBundles(-1, record);
    }

    private List<Bundle> irisMatchBundles(IrisRecord[] records)
    {
        return irisBundles(-1, records);
    }

    // Empty array is ignored by this method
    private List<Bundle> fingerprintBundles(int id, FingerprintRecord[] records)
    {
        if (0 == records.length)
        {
            return new ArrayList<>(0);
        }

        List<Bundle> bundles = new ArrayList<>();

        // Null entries are skipped, and so are images of length 0, so a record without images adds
        // no bundles.
        for(FingerprintRecord rec : records)
        {
            if (null != rec)
            {
                // Create a bundle for each image
                for (int i = ImageIndex.ONE.getValue(); i < ImageIndex.TOTAL.getValue(); i++)
                {
                    // ImageIndex.valueOf(i) turns the loop integer back into the enum; the loop
                    // runs from ONE up to, but not including, TOTAL.
                    byte[] imgData = rec.getImage(ImageIndex.valueOf(i));
                    if (0 == imgData.length)
                    {
                        continue;
                    }
                    // Add an image to collection
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", id);
                    // Biometric type 0: fingerprint
                    bundle.putInt("BIOMETRIC_TYPE", Database.FINGERPRINT);
                    bundle.putInt("BIO_INDEX", rec.getPosition().getValue());
                    bundle.putInt("IMAGE_INDEX", i);
                    bundle.putByteArray("IMAGE_DATA", imgData);
                    // The record's one template goes into every image bundle of that record, while
                    // DPI is read per image.
                    bundle.putByteArray("TEMPLATE_DATA", rec.getTemplate());
                    bundle.putInt("DPI", rec.getImageDPI(ImageIndex.valueOf(i)));
                    // Add bundle to result collection
                    bundles.add(bundle);
                }
            }
        }
        return bundles;
    }

    /**
     * Unlike the fingerprint and iris builders, this takes a single record and writes no BIO_INDEX
     * and no DPI. Callers pass it only a non-null record.
     */
    private List<Bundle> faceBundles(int id, FaceRecord record)
    {
        List<Bundle> bundles = new ArrayList<>();

        // Create a bundle for each image
        for (int i = ImageIndex.ONE.getValue(); i < ImageIndex.TOTAL.getValue(); i++)
        {
            byte[] imgData = record.getImage(ImageIndex.valueOf(i));
            if (0 == imgData.length)
            {
                continue;
            }

            // Add an image to collection
            Bundle bundle = new Bundle();
            bundle.putInt("ID", id);
            // Biometric type 1: face
            bundle.putInt("BIOMETRIC_TYPE", Database.FACE);
            bundle.putInt("IMAGE_INDEX", i);
            bundle.putByteArray("IMAGE_DATA", imgData);
            bundle.putByteArray("TEMPLATE_DATA", record.getTemplate());
            // Add bundle to result collection
            bundles.add(bundle);
        }
        return bundles;
    }

    // Empty array is ignored by this method
    private List<Bundle> irisBundles(int id, IrisRecord[] records)
    {
        if (0 == records.length)
        {
            return new ArrayList<>(0);
        }

        // Iris bundles carry BIO_INDEX for the position but no TEMPLATE_DATA and no DPI.
        List<Bundle> messages = new ArrayList<>();

        for(IrisRecord rec : records)
        {
            if (null != rec)
            {
                // Create a bundle for each image
                for (int i = ImageIndex.ONE.getValue(); i < ImageIndex.TOTAL.getValue(); i++)
                {
                    byte[] imgData = rec.getImage(ImageIndex.valueOf(i));

                    if (0 == imgData.length)
                    {
                        continue;
                    }

                    // Add an image to collection
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", id);
                    // Biometric type 2: iris
                    bundle.putInt("BIOMETRIC_TYPE", Database.IRIS);
                    bundle.putInt("BIO_INDEX", rec.getPosition().getValue());
                    bundle.putInt("IMAGE_INDEX", i);
                    bundle.putByteArray("IMAGE_DATA", imgData);
                    // Add bundle to result collection
                    messages.add(bundle);
                }
            }
        }
        return messages;
    }

    // Add image to specific position record in RecordSet
    private void updateRecords(MessageBlock block)
    {
        // A START or START_END part begins a new reply, so the records of the previous reply are
        // dropped. MIDDLE and END parts add to what is already there.
        if (Database.MSG_START == block.flag || Database.MSG_START_END == block.flag)
        {
            recordSet.clear();
        }

        if (Database.FINGERPRINT == block.biometricType)
        {
            int bioIndex = block.biometricIndex;
            // bioIndex indexes the 10-slot array directly. The record is created the first time a
            // position appears, and later parts for that position fill further image slots.
            if (null == recordSet.fingerprints[bioIndex])
            {
                recordSet.fingerprints[bioIndex] = new FingerprintRecord(FingerprintRecord.Position.valueOf(bioIndex));
            }
            // Example: ID 7 with fingerprint index 3 gives the GUID "7-FP3". Each part for that
            // position writes the same value again.
            recordSet.fingerprints[block.biometricIndex].setGUID(block.id + "-FP" + block.biometricIndex);
            recordSet.fingerprints[block.biometricIndex].setImage(ImageIndex.valueOf(block.imageIndex), block.imageData);
            recordSet.fingerprints[block.biometricIndex].setTemplate(ImageIndex.valueOf(block.imageIndex), block.templateData);
            recordSet.fingerprints[block.biometricIndex].setDPI(ImageIndex.valueOf(block.imageIndex), block.dpi);
        }
        else if (Database.FACE == block.biometricType)
        {
            if (null == recordSet.face)
            {
                recordSet.face = new FaceRecord();
            }
            // The face always uses index 0 in its GUID, so ID 7 gives "7-FA0".
            recordSet.face.setGUID(block.id + "-FA0");
            recordSet.face.setImage(ImageIndex.valueOf(block.imageIndex), block.imageData);
            recordSet.face.setTemplate(ImageIndex.valueOf(block.imageIndex), block.templateData);
        }
        else if (Database.IRIS == block.biometricType)
        {
            int bioIndex = block.biometricIndex;
            if (null == recordSet.irises[bioIndex])
            {
                recordSet.irises[bioIndex] = new IrisRecord(IrisRecord.Position.valueOf(bioIndex));
            }
            // irises has two slots; ID 7 with index 1 gives "7-IR1".
            recordSet.irises[block.biometricIndex].setGUID(block.id + "-IR" + block.biometricIndex);
            recordSet.irises[block.biometricIndex].setImage(ImageIndex.valueOf(block.imageIndex), block.imageData);
            recordSet.irises[block.biometricIndex].setTemplate(ImageIndex.valueOf(block.imageIndex), block.templateData);
        }
    }

    // Handle a database operation message received from the service
    void handleMessage(Message msg)
    {
        // A null message is ignored and leaves currentBlock from the previous part in place.
        if (null == msg)
        {
            return;
        }

        // assign to global reference
        currentBlock = MessageBlock.parse(msg);

        // Check that parsing was successful
        if (null == currentBlock)
        {
            // After a failed parse, currentBlock holds null. Returning here keeps updateRecords
            // and the notify methods, which read its fields, from running.
            Logger.w("DatabaseManager", "handleMessage(): No MessageBlock parsed, exiting.");
            return;
        }

        // Update current data
        updateRecords(currentBlock);

        // Send a result for an operation completed
        if (Database.MSG_START_END == currentBlock.flag || Database.MSG_END == currentBlock.flag)
        {
            // Only the last part of a reply triggers a callback; the earlier parts only build up
            // recordSet.
            Logger.d("DatabaseManager", "handleMessage(): Got END flag, will perform some operation.");
            // Process message according operation type
            if (400 == currentBlock.messageType)
            {
                notifyEnroll();
            }
            else if (402 == currentBlock.messageType)
            {
                notifyRead();
            }
            else if (404 == currentBlock.messageType)
            {
                notifyMatch();
            }
            else if (403 == currentBlock.messageType)
            {
                notifyVerify();
            }
            else if (405 == currentBlock.messageType)
            {
                notifyDelete();
            }
        }
    }

    /**
     * Bundles are gathered fingerprints first, then face, then irises, and sent as one request
     * under code 400; null arguments are skipped. If nothing produces a bundle (all arguments
     * null, empty arrays, null entries, or only empty images), the callback gets ERR_NO_DATA and
     * the given ID straight away. In that case nothing is sent and the stored enroll callback
     * stays unchanged.
     */
    void enroll(int id, FingerprintRecord[] fprecords, FaceRecord faceRecord, IrisRecord[] irecords,
                OnEnrollCallback callback)
    {
        List<Bundle> messages = new ArrayList<>(0);

        if (null != fprecords)
        {
            messages.addAll(fingerprintBundles(id, fprecords));
        }

        if (null != faceRecord)
        {
            messages.addAll(faceBundles(id, faceRecord));
        }

        if (null != irecords)
        {
            messages.addAll(irisBundles(id, irecords));
        }

        if (0 == messages.size())
        {
            Logger.d("DatabaseManager", "enroll(): No biometric data to enroll.");
            if (callback != null)
            {
                callback.onEnroll(BiometricDatabase.Status.ERR_NO_DATA, id);
            }
            return;
        }

        // Save callback
        enrollCallback = callback;

        Logger.d("DatabaseManager", "enroll(): Invoking enroll operation to Service.");
        sendBundles(400, messages);
    }

    void read(int id, OnReadCallback callback)
    {
        // A negative ID is answered here with ERR_RECORD_NOT_FOUND and empty containers shaped
        // like RecordSet: 10 fingerprint slots, a new face record and 2 iris slots. Zero and above
        // go to the service.
        if (id < 0)
        {
            if (callback != null)
            {
                BiometricDatabase.Status status = BiometricDatabase.Status.ERR_RECORD_NOT_FOUND;
                FingerprintRecord[] recArray = new FingerprintRecord[10];
                FaceRecord faceRecord = new FaceRecord();
                IrisRecord[] irArray = new IrisRecord[2];
                callback.onRead(status, recArray, faceRecord, irArray);
            }
            return;
        }

        Logger.d("DatabaseManager", "read(): Invoking read operation to Service!");
        // save callback
        readCallback = callback;

        // The request is one part. The reply is assembled part by part by handleMessage and
        // updateRecords and reported on its ending flag.
        Message msg = Message.obtain(null, 402, 0, 0);

        // Create a single-part message with the operation ID
        Bundle data = new Bundle();
        data.putInt("FLAG", Database.MSG_START_END);
        data.putInt("ID", id);
        msg.setData(data);

        // Send to Service
        biometricsManager.sendMessageToService(msg);
    }

    /**
     * Builds its parts like enroll but under code 403. With nothing to send, the callback gets
     * NO_MATCH and a new MatchItem rather than an error status.
     */
    void verify(int id, FingerprintRecord[] fprecords, FaceRecord faceRecord, IrisRecord[] irecords,
                OnVerifyCallback callback)
    {
        List<Bundle> messages = new ArrayList<>(0);

        if (null != fprecords)
        {
            messages.addAll(fingerprintBundles(id, fprecords));
        }

        if (null != faceRecord)
        {
            messages.addAll(faceBundles(id, faceRecord));
        }

        if (null != irecords)
        {
            messages.addAll(irisBundles(id, irecords));
        }

        if (0 == messages.size())
        {
            Logger.d("DatabaseManager", "verify(): No biometric data to verify ID against.");
            if (callback != null)
            {
                callback.onVerify(BiometricDatabase.Status.NO_MATCH, new MatchItem());
            }
            return;
        }

        // Save callback
        verifyCallback = callback;

        Logger.d("DatabaseManager", "verify(): Invoking verify operation to Service.");
        sendBundles(403, messages);
    }

    /**
     * Takes no ID: every part carries -1 and the code is 404. With nothing to send, the callback
     * gets NO_MATCH and a null list, while a service reply gives the list parsed from MATCH_SCORE.
     */
    void match(FingerprintRecord[] fprecords, FaceRecord faceRecord, IrisRecord[] irecords, OnMatchCallback callback)
    {
        // make message bundles
        List<Bundle> messages = new ArrayList<>(0);

        if (null != fprecords)
        {
            messages.addAll(fingerprintMatchBundles(fprecords));
        }

        if (null != faceRecord)
        {
            messages.addAll(faceMatchBundles(faceRecord));
        }

        if (null != irecords)
        {
            messages.addAll(irisMatchBundles(irecords));
        }

        if (0 == messages.size())
        {
            Logger.d("DatabaseManager", "match(): No biometric data to match against.");
            if (callback != null)
            {
                callback.onMatch(BiometricDatabase.Status.NO_MATCH, null);
            }
            return;
        }

        // Save callback
        matchCallback = callback;

        Logger.d("DatabaseManager", "match(): Invoking match operation to Service.");
        sendBundles(404, messages);
    }

    /**
     * A negative ID is rejected here with ERR_RECORD_NOT_FOUND. Otherwise one START_END part
     * holding the ID is sent under 405.
     */
    void delete(int id, OnDeleteCallback callback)
    {
        if (id < 0)
        {
            if (callback != null)
            {
                BiometricDatabase.Status status = BiometricDatabase.Status.ERR_RECORD_NOT_FOUND;
                callback.onDelete(status);
            }
            return;
        }

        // Save callback
        deleteCallback = callback;

        Message msg = Message.obtain(null, 405, 0, 0);

        // Create a single-part message with the operation ID
        Bundle data = new Bundle();
        data.putInt("FLAG", Database.MSG_START_END);
        data.putInt("ID", id);
        msg.setData(data);

        // Send to Service
        biometricsManager.sendMessageToService(msg);
    }

    /**
     * Parsed contents of a database message.
     */
    private static class MessageBlock
    {
        // Message type of the database operation
        int messageType;
        // A batch operation flag: START(0), END(1), single(2), CONTINUE(3)
        int flag;
        // Status code
        BiometricDatabase.Status status;
        // Record identifier
        int id;
        // Biometric type: FINGERPRINT(0), FACE(1), IRIS(2)
        int biometricType;
        // Position index of the fingerprint or iris; not used for face
        int biometricIndex;
        // ImageIndex value of the image
        int imageIndex;
        // Result of a verify operation
        MatchItem matchItem = new MatchItem();
        // Array of all matches for Match operation
        ArrayList<MatchItem> matchItems = new ArrayList<>(0);
        // Fingerprint, face, iris image data
        public byte[] imageData;
        // Fingerprint or face template data
        public byte[] templateData;
        // DPI property of a fingerprint image
        int dpi;

        // A static method for making a Message block object from incoming message
        static MessageBlock parse(Message msg)
        {
            // Returns null only when the message or its Bundle is null. handleMessage treats that
            // null as a failed parse.
            if (null == msg)
            {
                Logger.d("DatabaseManager.MessageBlock", "parse(): NULL Message");
                return null;
            }

            Bundle data = msg.getData();
            if (null == data)
            {
                Logger.d("DatabaseManager.MessageBlock", "parse(): NULL Message.Bundle");
                return null;
            }

            MessageBlock block = new MessageBlock();
            block.messageType = msg.what;

            // Bundle.getInt gives 0 for a missing key and getByteArray gives null, so every field
            // is filled whatever keys the reply has.
            block.flag = data.getInt("FLAG");
            // The STATUS int is converted through the status enum's valueOf(int). That value is
            // what every notify method passes on.
            block.status = BiometricDatabase.Status.valueOf(data.getInt("STATUS"));
            block.id = data.getInt("ID");
            block.biometricType = data.getInt("BIOMETRIC_TYPE");
            block.biometricIndex = data.getInt("BIO_INDEX");
            block.imageIndex = data.getInt("IMAGE_INDEX");
            block.imageData = data.getByteArray("IMAGE_DATA");
            block.templateData = data.getByteArray("TEMPLATE_DATA");
            block.dpi = data.getInt("DPI");

            // Parse MATCH_SCORE according message type: 403 verify, 404 match
            if (403 == msg.what)
            {
                // MATCH_SCORE is a string parsed into one MatchItem for verify replies or into a
                // list for match replies. For any other code the defaults stay: a new MatchItem
                // and an empty list.
                block.matchItem = MatchItem.parse(data.getString("MATCH_SCORE"));
            }
            else if (404 == msg.what)
            {
                block.matchItems = MatchItem.parseArray(data.getString("MATCH_SCORE"));
            }

            return block;
        }
    }

    /**
     * Non-static holder with fixed sizes: 10 fingerprint slots indexed by position value, one face
     * and 2 iris slots. updateRecords fills it and notifyRead reports it.
     */
    private class RecordSet
    {
        public FingerprintRecord[] fingerprints = new FingerprintRecord[10];
        public FaceRecord face;
        public IrisRecord[] irises;

        /**
         * The explicit null loops repeat the default array contents, so after construction and
         * after clear every slot is null.
         */
        public RecordSet()
        {
            for(int i = 0; i < 10; i++)
            {
                fingerprints[i] = null;
            }
            face = null;
            irises = new IrisRecord[2];

            for(int i = 0; i < 2; i++)
            {
                irises[i] = null;
            }
        }

        /**
         * Empties the slots in place without new arrays, so the lengths 10 and 2 that
         * updateRecords indexes into stay the same.
         */
        public void clear()
        {
            for(int i = 0; i < 10; i++)
            {
                fingerprints[i] = null;
            }
            face = null;

            for(int i = 0; i < 2; i++)
            {
                irises[i] = null;
            }
        }

        /**
         * Joins the toString of each present record without separators: fingerprints in slot
         * order, then the face, then iris 0 and iris 1. An empty set gives an empty string.
         */
        @Override
        public String toString()
        {
            StringBuilder output = new StringBuilder();

            for(FingerprintRecord rec : fingerprints)
            {
                if (null != rec)
                {
                    output.append(rec.toString());
                }
            }

            if (null != face)
            {
                output.append(face.toString());
            }

            if (null != irises[0])
            {
                output.append(irises[0].toString());
            }

            if (null != irises[1])
            {
                output.append(irises[1].toString());
            }

            return output.toString();
        }

    }

} // end class DatabaseManager
