package nl.ralvario.automaticsilencephone.event;

/**
 * Posted by MapFragment once its map exists; LocationChooseActivity then centres the map.
 */
public class MapReadyEvent {
}
