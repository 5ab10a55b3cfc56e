/*
 * Loads UV and texture-remapping metadata and applies it to matching models as they are decoded.
 * init clears every table and colour override, then reads four small reference files, each naming
 * an archive in index 0 together with its SHA-256 digest. If the local archive does not match, it
 * is fetched from the server, and load parses it only after the digest check passes. apply checks
 * a model's bytes against a stored digest, installs its UV coordinates and rewrites its face
 * texture ids. Every validation failure surfaces as an IllegalStateException rather than being
 * skipped.
 */
package com.brivebex.ui.dungeoneering;

import com.brivebex.Client;
import com.brivebex.Model;
import com.brivebex.StreamLoader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jire.swiftfup.client.FileResponse;

/** Validates region-confined UV data and remaps mapped texture identifiers. */
public final class DaemonheimAssets {

    /**
     * Shared by all four archives, so a model id that appears in two of them is rejected as a
     * duplicate.
     */
    private static final Map<Integer,UvEntry> uvByModel=new HashMap<>();
    private static final Map<Integer,Integer> daemonheimTextureMap=new HashMap<>();
    private static final Map<Integer,Integer> dungeonTextureMap=new HashMap<>();

    public static void init(StreamLoader cacheFiles){
        uvByModel.clear();
        daemonheimTextureMap.clear();
        dungeonTextureMap.clear();
        DaemonheimColours.clearOverrides();
        loadRef(cacheFiles,"daemonuv.ref");
        loadRef(cacheFiles,"dungear.ref");
        loadRef(cacheFiles,"dungcape.ref");
        loadRef(cacheFiles,"dungemote.ref");
    }

    private static void loadRef(StreamLoader files,String name){
        byte[] reference=files.getFile(name);
        // A missing reference file is skipped silently, while a malformed one throws.
        if(reference==null)
            return;
        try{
            // Layout: a big-endian two-byte archive id followed by a 32-byte SHA-256 digest.
            if(reference.length!=34) throw new IOException("Invalid Daemonheim UV reference");
            int id=((reference[0]&255)<<8)|(reference[1]&255);
            byte[] expected=Arrays.copyOfRange(reference,2,34);
            byte[] archive=Client.instance.getIndex(0).getFile(id);
            // The server is asked only when the local archive is absent or differs, with a
            // 30-second wait; a null response leaves archive null, which load rejects.
            if(!hashMatches(archive,expected)&&Client.instance.swiftFUP!=null){
                FileResponse response=Client.instance.swiftFUP.getFileRequests()
                    .file(0,id).get(30L,TimeUnit.SECONDS);
                archive=response==null?null:response.getData();
            }
            load(archive,expected);
        }catch(InterruptedException exception){
            // Restores the interrupt flag before rethrowing so callers can still see it.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted loading Daemonheim UV metadata",exception);
        }catch(Exception exception){
            throw new IllegalStateException("Unable to load Daemonheim UV metadata",exception);
        }
    }

    private static boolean hashMatches(byte[]bytes,byte[]expected)throws NoSuchAlgorithmException{
        return bytes!=null&&Arrays.equals(MessageDigest.getInstance("SHA-256").digest(bytes),expected);
    }

    public static void load(byte[] bytes,byte[]expected)throws Exception{
        if(!hashMatches(bytes,expected))
            throw new IOException("Daemonheim UV archive hash mismatch");
        try(DataInputStream data=new DataInputStream(new ByteArrayInputStream(bytes))){
            int magic=data.readInt();
            // The magic value selects which of two metadata kinds the archive holds; any other
            // value is rejected.
            boolean dungeonEquipmentUv=magic==1145521457;
            if(magic!=1146443313&&!dungeonEquipmentUv)
                throw new IOException("UV archive version");
            int mappings=data.readUnsignedShort();
            for(int i=0;i<mappings;i++){
                // Each mapping is two unsigned shorts; the equipment kind adds two unsigned bytes
                // passed to the colour override for the destination. A repeated source overwrites
                // the earlier mapping.
                int source=data.readUnsignedShort();
                int destination=data.readUnsignedShort();
                (dungeonEquipmentUv?dungeonTextureMap:daemonheimTextureMap).put(source,destination);
                if(dungeonEquipmentUv){
                    DaemonheimColours.addOverride(destination,data.readUnsignedByte(),data.readUnsignedByte());
                }
            }
            int models=data.readUnsignedShort();
            for(int i=0;i<models;i++){
                int modelId=data.readUnsignedShort();
                byte[] hash=data.readNBytes(32);
                int faces=data.readInt();
                // Bounds the allocation: 100000 faces means 600000 floats at six per face.
                if(faces<0||faces>100000)
                    throw new IOException("Invalid UV face count");
                float[] coords=new float[faces*6];
                for(int j=0;j<coords.length;j++){
                    coords[j]=data.readFloat();
                    if(!Float.isFinite(coords[j]))
                        throw new IOException("Non-finite UV");
                }
                if(uvByModel.put(modelId,new UvEntry(hash,coords,dungeonEquipmentUv))!=null)
                    throw new IOException("Duplicate model UV");
            }
            // Any byte left after the declared models is a format error.
            if(data.read()!=-1)
                throw new IOException("Trailing UV metadata");
        }
    }

    public static void apply(Model model,int id,byte[] modelBytes){
        UvEntry entry=uvByModel.get(id);
        // Models without an entry are left untouched.
        if(entry==null) return;
        try{
            byte[] hash=MessageDigest.getInstance("SHA-256").digest(modelBytes);
            if(!Arrays.equals(hash,entry.hash))
                throw new IOException("Model hash mismatch: "+id);
            // Tests the model trailer: the last two bytes are 0xFF, a flag bit is set in the byte
            // 18 from the end, and the byte 24 from the end is at least 13. Models shorter than 24
            // bytes never match.
            boolean quarterCoordinates=modelBytes.length>=24
                && modelBytes[modelBytes.length-2]==-1 && modelBytes[modelBytes.length-1]==-1
                && (modelBytes[modelBytes.length-18]&8)!=0
                && (modelBytes[modelBytes.length-24]&255)>=13;
            if(quarterCoordinates){
                for(int vertex=0;vertex<model.verticesCount;vertex++){
                    // An arithmetic shift divides by 4, rounding toward negative infinity: 1023
                    // becomes 255 and -5 becomes -2.
                    model.verticesX[vertex]>>=2;
                    model.verticesY[vertex]>>=2;
                    model.verticesZ[vertex]>>=2;
                }
            }
            if(entry.dungeonEquipment) model.setDungeonEquipmentUv(entry.uvCoords);
            else model.setDaemonheimUv(entry.uvCoords);
            if(model.faceTextures!=null){
                for(int face=0;face<model.faceTextures.length;face++){
                    // Masked to unsigned before lookup, so a stored -25536 looks up 40000; -1
                    // marks an untextured face and is skipped.
                    short source=model.faceTextures[face];
                    if(source==-1) continue;
                    Integer mapped=(entry.dungeonEquipment?dungeonTextureMap:daemonheimTextureMap)
                        .get(source&65535);
                    // A single textured face without a mapping in its kind's table rejects the
                    // whole model.
                    if(mapped==null)
                        throw new IOException("Unmapped texture "+source+" on model "+id);
                    model.faceTextures[face]=mapped.shortValue();
                }
            }
            model.textureCoords=null;
        }catch(Exception exception){
            throw new IllegalStateException("Invalid Daemonheim model "+id,exception);
        }
    }

    private static final class UvEntry {
        /**
         * hash is the expected SHA-256 of the raw model bytes; dungeonEquipment selects both the
         * texture table and the model setter.
         */
        final byte[] hash;
        final float[] uvCoords;
        final boolean dungeonEquipment;
        UvEntry(byte[] hash,float[] uvCoords,boolean dungeonEquipment){
            this.hash=hash;
            this.uvCoords=uvCoords;
            this.dungeonEquipment=dungeonEquipment;
        }
    }
}
