package com.solnelin.pianocompanionengine.services

/**
 * A Kotlin object has one instance, created on first use. The function below reads no input. It
 * builds every Scale from literals, so the only outside state it touches is the list passed in.
 */
object JsonUtil {
    /** Appends the built-in scales with ids 503 to 1027 to [scales]. */
    @JvmStatic
    fun addScales2(scales: ArrayList<Scale>)
    {
        // Each add appends at the end, and the lines run in id order. An entry therefore lands at
        // the list's size before the call plus (id − 503). For example, id 600 ends up 97 places
        // after the first entry added here. Nothing is cleared or checked first, so a second call
        // appends all 525 entries again. The list is changed in place with no locking, so nothing
        // else may use it while this runs.
        scales.add(Scale(503, "Pien chih", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat)
        )))
        scales.add(Scale(504, "Pilu Thaat", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat), SpelledNote(5, Accidental.Flat))))
        // The accidental can be Sharp as well as Flat. Index 3 here is the value 3, because this
        // array has no repeats.
        scales.add(Scale(505, "Ping", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Sharp))
        ))
        // The array has 4 twice, at positions 3 and 4, and no 3. The flat at index 3 covers only
        // the first 4, while index 4 stays plain. The index counts positions in the array, not
        // values, so both copies of 4 can be addressed separately.
        scales.add(Scale(506, "Pireotikos", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
             SpelledNote(1, Accidental.Flat), SpelledNote(3, Accidental.Flat), SpelledNote(5, Accidental.Flat))))
       // This has the same array and the same six flats at indices 1 to 6 as 937 and 966. All
       // non-zero positions carry an accidental here, which is the most any 7-value entry has.
       scales.add(Scale(507, "Pomeroy", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // This is the first entry with no accidentals. The empty arrayOf() gets its element type,
        // SpelledNote, from the constructor parameter, and no position carries an accidental.
        scales.add(Scale(508, "Primary Pentatonic", intArrayOf(0, 1, 2, 4, 5), arrayOf()))
        // The array ends 6, 6 at positions 6 and 7. Flats sit at 1, 2, 4, 5 and 6, so the first 6
        // is flat and the last one, at index 7, is not. Index 3 also stays plain.
        scales.add(Scale(509, "Prokofiev", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(510, "Prometheus", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        // The array skips 4 and repeats 5 at positions 4 and 5. The flat at index 4 lands on the
        // first 5, not on a 4.
        scales.add(Scale(511, "Prometheus Liszt", intArrayOf(0, 1, 2, 3, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(512, "Prometheus Neapolitan", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(513, "Protus authentus", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(514, "Protus plagis", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(515, "Pure Minor", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // The array has 4 twice at positions 3 and 4. Flats at 1, 3, 5 and 6 leave the second 4
        // plain.
        scales.add(Scale(516, "Purvi Thaat", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(517, "P'yongjo", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(518, "P'yongjo 2", intArrayOf(0, 1, 3, 4, 5), arrayOf())
        )
        scales.add(Scale(519, "P'yongjo-kyemyonjo", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(520, "Pyramid Hexatonic", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(521, "Qing Shang", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(522, "Qing Yu", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(523, "Quan Ming", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(524, "Raga Abheri", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(525, "Raga Abhogi", intArrayOf(0, 1, 2, 3, 5), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(526, "Raga Adana", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(527, "Raga Ahira-Lalita", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(528, "Raga Ahir Bhairav", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
      scales.add(Scale(529, "Raga Ahiri Todi", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(530, "Raga Airavati", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(3, Accidental.Sharp))))
        scales.add(Scale(531, "Raga Alhaiya Bilaval", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(532, "Raga Amarasenapriya", intArrayOf(0, 1, 2, 4, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(533, "Raga Ambika", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(534, "Raga Amritavarshini", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        // Index 7 appears only in arrays with at least 8 values. Here the array is
        // 0,1,2,3,4,5,5,6, so index 7 is the final 6. Index 5 (the first 5) is flat and index 6
        // (the second 5) is plain.
        scales.add(Scale(535, "Raga Anandabhairavi", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(536, "Raga Andolika", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(537, "Raga Antara Kaishiaki", intArrayOf(0, 2, 4, 6), arrayOf(
            SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(538, "Raga Arabhi", intArrayOf(0, 1, 3, 4, 5), arrayOf(
        )))
        scales.add(Scale(539, "Raga Arunajualita", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(540, "Raga Asavari (Asaveri)", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(541, "Raga Audav Tukhari", intArrayOf(0, 1, 2, 3, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(542, "Raga Baduhari", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(543, "Raga Bageshri", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(544, "Raga Bageshri 2", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(545, "Raga Bahar", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(546, "Raga Bairagi (Baira)", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(547, "Raga Barbara", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(548, "Raga Basant", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(549, "Raga Bauli", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(550, "Raga Bhankar", intArrayOf(0, 1, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(551, "Raga Bhanumanjari", intArrayOf(0, 2, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        // A value can repeat right after the 0. Positions 1 and 2 both hold 1, and only index 1 is
        // flat. Index 6, the last value, is also flat.
        scales.add(Scale(552, "Raga Bhanumati", intArrayOf(0, 1, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(553, "Raga Bhatiyar", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(554, "Raga Bhavani", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // This has the same name, array and empty accidentals as the next line. Only the ids 555
        // and 556 tell these two apart, so a lookup by name can match either one.
        scales.add(Scale(555, "Raga Bhavani 2", intArrayOf(0, 1, 3, 5), arrayOf()))
        // This is the same content as 555, repeated under its own id.
        scales.add(Scale(556, "Raga Bhavani 2", intArrayOf(0, 1, 3, 5), arrayOf()))
        scales.add(Scale(557, "Raga Bhimpalasi", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(558, "Raga Bhinna Pancama", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(559, "Raga Bhinna Shadja", intArrayOf(0, 2, 3, 5, 6), arrayOf()
        ))
        scales.add(Scale(560, "Raga Bhogachayanata", intArrayOf(0, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(561, "Raga Bhup (Bhopali)", intArrayOf(0, 1, 2, 4, 5), arrayOf()))
        scales.add(Scale(562, "Raga Bhupalam", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(563, "Raga Bhupala Todi", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(564, "Raga Bhupeshwari", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(565, "Raga Bhusavati", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(566, "Raga Bibhas (bhairava)", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(567, "Raga Bibhas (marva)", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(568, "Raga Bihag", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(569, "Raga Bilahari", intArrayOf(0, 1, 2, 4, 5), arrayOf()
        ))
        scales.add(Scale(570, "Raga Bilashkhani", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // Only three values, with an empty accidental array.
        scales.add(Scale(571, "Raga Bilwadala", intArrayOf(0, 2, 5), arrayOf()
        ))
        scales.add(Scale(572, "Raga Bindumalini", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(573, "Raga Brindabani Sarang", intArrayOf(0, 1, 3, 4, 6, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(574, "Raga Brindabani Tilang", intArrayOf(0, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(575, "Raga Budhamanohari", intArrayOf(0, 1, 2, 3, 4), arrayOf()
        ))
        scales.add(Scale(576, "Raga Camara", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(577, "Raga Chandrajyoti", intArrayOf(0, 1, 1, 4, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(578, "Raga Chandrakauns (kafi)", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(579, "Raga Chandrakauns (kiravani)", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(580, "Raga Chandrakauns (modern)", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(581, "Raga Charukeshi", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // The array has no 5 and holds 6 at positions 5 and 6. Index 3 is sharp and index 5, the
        // first 6, is flat.
        scales.add(Scale(582, "Raga Chaturangini", intArrayOf(0, 1, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(3, Accidental.Sharp),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(583, "Raga Chaturangini 2", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(3, Accidental.Sharp))))
        // Positions 3 and 4 both hold 3. Unlike 506, the sharp goes on the later copy, index 4,
        // and index 3 stays plain. Entry 623 has the same array and accidental.
        scales.add(Scale(584, "Raga Chaya Nat", intArrayOf(0, 1, 2, 3, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Sharp))))
        scales.add(Scale(585, "Raga Chaya Vati", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(586, "Raga Chaya Todi", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(587, "Raga Chinthamani", intArrayOf(0, 1, 2, 4, 4, 5, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(588, "Raga Chinthamani 2", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(589, "Raga Chitthakarshini", intArrayOf(0, 1, 2, 3, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
      scales.add(Scale(590, "Raga Cudamani", intArrayOf(0, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(591, "Raga Darbar", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(592, "Raga Desh", intArrayOf(0, 1, 3, 4, 6), arrayOf()
        ))
        scales.add(Scale(593, "Raga Deshgaur", intArrayOf(0, 1, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(594, "Raga Deshi", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(595, "Raga Deshi 2", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(596, "Raga Deshi 3", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(597, "Raga Desh Malhar", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(598, "Raga Desisimharavam", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(599, "Raga Deskar", intArrayOf(0, 1, 2, 4, 5), arrayOf()
        ))
        scales.add(Scale(600, "Raga Desya Todi", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(601, "Raga Devakriya", intArrayOf(0, 1, 3, 4, 5), arrayOf()
        ))
        scales.add(Scale(602, "Raga Devamani", intArrayOf(0, 2, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(603, "Raga Devarangini", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf()
        ))
        scales.add(Scale(604, "Raga Devaranjani 2 (Devaranji)", intArrayOf(0, 3, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(605, "Raga Devarashtra", intArrayOf(0, 2, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(606, "Raga Dhani (Suddha Dhanyasi)", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(607, "Raga Dhauta Pancama", intArrayOf(0, 2, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(608, "Raga Dhavalangam", intArrayOf(0, 1, 2, 4, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
      scales.add(Scale(609, "Raga Dhavalashri", intArrayOf(0, 2, 3, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
       scales.add(Scale(610, "Raga Dhipaka", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(611, "Raga Dhunibinnashadjam", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       // The array ends with two 4s and has no 5 or 6. The flat at index 4 marks the first of
       // those two 4s.
       scales.add(Scale(612, "Raga Dipak", intArrayOf(0, 1, 2, 3, 4, 4), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(613, "Raga Dumyaraga", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(614, "Raga Durga", intArrayOf(0, 1, 3, 4, 5), arrayOf()
        ))
        // Two values repeat here, 2 at positions 2 and 3 and 5 at positions 5 and 6. The flats at
        // 2 and 5 each take the first copy.
        scales.add(Scale(615, "Raga Dvigandharabushini", intArrayOf(0, 1, 2, 2, 4, 5, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(616, "Raga Gamakakriya", intArrayOf(0, 1, 2, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(617, "Raga Gamakasamantam", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(618, "Raga Gambhiranata", intArrayOf(0, 2, 3, 4, 6), arrayOf()
        ))
        scales.add(Scale(619, "Raga Ganasamavarali", intArrayOf(0, 1, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(620, "Raga Ganavaridhi", intArrayOf(0, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(621, "Raga Gandharavam", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(622, "Raga Gangatarangini", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(623, "Raga Gaud Sarang", intArrayOf(0, 1, 2, 3, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Sharp))))
        scales.add(Scale(624, "Raga Gaula", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(625, "Raga Gauri", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(626, "Raga Gaurikriya", intArrayOf(0, 2, 4, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(627, "Raga Gauri Velavali", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(628, "Raga Geyahejjajji", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(629, "Raga Ghandarva", intArrayOf(0, 1, 1, 4, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(630, "Raga Ghantana", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(631, "Raga Girija", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(632, "Raga Girvani", intArrayOf(0, 1, 2, 4, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(633, "Raga Gitapriya", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(634, "Raga Gopikatilaka", intArrayOf(0, 1, 2, 4, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(635, "Raga Gopikavasantam", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(636, "Raga Gopriya", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(637, "Raga Gorakh Kalyan", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(638, "Raga Gowleeswari", intArrayOf(0, 1, 3, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(639, "Raga Guhamanohari", intArrayOf(0, 1, 3, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(640, "Raga Gunakri (Gunakali)", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(641, "Raga Gurjari Todi", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(642, "Raga Hamir Kalyani", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(643, "Raga Hamsadhvani (Hansadhvani)", intArrayOf(0, 1, 2, 4, 6), arrayOf()))
        scales.add(Scale(644, "Raga Hamsagiri", intArrayOf(0, 2, 2, 4, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(645, "Raga Hamsalata", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(646, "Raga Hamsanada", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(647, "Raga Hamsanandi", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(648, "Raga Hamsanandi 2", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(649, "Raga Hamsanarayani", intArrayOf(0, 1, 2, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(650, "Raga Hamsa Vinodini", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf()))
        // This has the same array and empty accidentals as 643, and the two names are the same
        // words in swapped order. Any lookup that must be unique has to go by id.
        scales.add(Scale(651, "Raga Hansadhvani (Hamsadhvani)", intArrayOf(0, 1, 2, 4, 6), arrayOf()))
        scales.add(Scale(652, "Raga Harikauns", intArrayOf(0, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(653, "Raga Hari Nata", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf()))
        scales.add(Scale(654, "Raga Harini", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(655, "Raga Haripriya", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(656, "Raga Haripriya 2", intArrayOf(0, 1, 3, 5), arrayOf(
            SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(657, "Raga Hejjajji", intArrayOf(0, 1, 2, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat)
        )))
        scales.add(Scale(658, "Raga Hindol (Sunada Vinodini)", intArrayOf(0, 2, 3, 5, 6), arrayOf(
              SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(659, "Raga Hindola", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(660, "Raga Hindolita", intArrayOf(0, 2, 3, 5, 6), arrayOf()))
        scales.add(Scale(661, "Raga Indupriya", intArrayOf(0, 1, 2, 4, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(662, "Raga Jaganmohanam", intArrayOf(0, 1, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(663, "Raga Jait Kalyan", intArrayOf(0, 1, 2, 4, 5), arrayOf()))
       scales.add(Scale(664, "Raga Janasammodini", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(665, "Raga Janjhuti", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(666, "Raga Jaunpuri", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(667, "Raga Jayakauns", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(668, "Raga Jeyasuddhamalavi", intArrayOf(0, 1, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(669, "Raga Jhankara Bhramavi", intArrayOf(0, 1, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(670, "Raga Jinavali", intArrayOf(0, 1, 1, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(671, "Raga Jivantika", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(672, "Raga Jivantini", intArrayOf(0, 2, 4, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(673, "Raga Jog", intArrayOf(0, 2, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(674, "Raga Jogiya", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(675, "Raga Jotismatti", intArrayOf(0, 2, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(676, "Raga Jyoti", intArrayOf(0, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(677, "Raga Kaikavasi", intArrayOf(0, 1, 2, 4, 4, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(678, "Raga Kaishikiranjani (Kaushiranjani)", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(679, "Raga Kalagada", intArrayOf(0, 1, 2, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(680, "Raga Kalahamsa", intArrayOf(0, 2, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(681, "Raga Kalakanthi", intArrayOf(0, 1, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(682, "Raga Kalakanthi 2", intArrayOf(0, 1, 3, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(683, "Raga Kalamurti", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(684, "Raga Kalavati", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(685, "Raga Kalingada", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(686, "Raga Kalyana", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(687, "Raga Kalyani Keseri", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(3, Accidental.Sharp))))
        scales.add(Scale(688, "Raga Kamalamanohari", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(689, "Raga Kamalamanohari 2", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(690, "Raga Kambhoji", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf()
        ))
       scales.add(Scale(691, "Raga Kanakambari", intArrayOf(0, 1, 1, 3, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(692, "Raga Kannadabangala", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(693, "Raga Kapijingla", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(694, "Raga Kashyapi", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(695, "Raga Kasiramakriya", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(696, "Raga Kaushikdhvani", intArrayOf(0, 2, 3, 5, 6), arrayOf()
        ))
       // This has the same array and accidentals as 678. The name holds both spellings separated
       // by " / ".
       scales.add(Scale(697, "Raga Kaushiranjani / Kaishikiranjani", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(698, "Raga Kedar", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(699, "Raga Kedaram", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf()
        ))
        scales.add(Scale(700, "Raga Keseri", intArrayOf(0, 1, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(701, "Raga Khamaj", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(702, "Raga Khamaji Durga", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(703, "Raga Khamas", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(704, "Raga Khambhavati", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(705, "Raga Kiranavali", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(706, "Raga Kirvani", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(707, "Raga Kokila", intArrayOf(0, 1, 2, 4, 5), arrayOf()
        ))
       scales.add(Scale(708, "Raga Kokilaravam", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat))))
       scales.add(Scale(709, "Raga Kokil Pancham", intArrayOf(0, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(710, "Raga Kshanika", intArrayOf(0, 1, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(711, "Raga Kumarapriya", intArrayOf(0, 1, 1, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(712, "Raga Kumbhini", intArrayOf(0, 1, 1, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(713, "Raga Kumud", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf()
        ))
       scales.add(Scale(714, "Raga Kumudki (Kumurdaki)", intArrayOf(0, 1, 2, 4, 6), arrayOf(
            SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(715, "Raga Kuntala", intArrayOf(0, 1, 2, 4, 4, 5, 5), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(716, "Raga Kuntalavarali (Kuntvarali)", intArrayOf(0, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(717, "Raga Kusumakaram", intArrayOf(0, 2, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(718, "Raga Lalit", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(719, "Raga Lalita", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
    scales.add(Scale(720, "Raga Lalita 2", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(721, "Raga Lalit Bhairav", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat)
        )))

        scales.add(Scale(722, "Raga Lasaki", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(723, "Raga Latantapriya", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(724, "Raga Latika", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(725, "Raga Lavangi", intArrayOf(0, 1, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(726, "Raga Madhava Manohari", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(727, "Raga Madhmat Sarang", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(728, "Raga Madhukauns (hexatonic)", intArrayOf(0, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(729, "Raga Madhukauns (pentatonic)", intArrayOf(0, 2, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(730, "Raga Madhuranjani", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(731, "Raga Madhuri", intArrayOf(0, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(732, "Raga Madhuvanti", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(733, "Raga Madhyamavati", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(734, "Raga Mahathi", intArrayOf(0, 2, 4, 6), arrayOf(
            SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(735, "Raga Malahari", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(736, "Raga Malarani (Hamsanada)", intArrayOf(0, 1, 4, 4, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(737, "Raga Malashri", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        // Three values, with no accidentals.
        scales.add(Scale(738, "Raga Malashri 2", intArrayOf(0, 2, 4), arrayOf()))
       scales.add(Scale(739, "Raga Malayamarutam", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        // The array has 9 values, with 2 twice at positions 2 and 3 and 6 twice at positions 7 and
        // 8. The flats at 2 and 7 each mark the first copy only.
        scales.add(Scale(740, "Raga Malgunji", intArrayOf(0, 1, 2, 2, 3, 4, 5, 6, 6), arrayOf(
             SpelledNote(2, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(741, "Raga Malkauns (Malakosh)", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(742, "Raga Malini", intArrayOf(0, 1, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(743, "Raga Mamata", intArrayOf(0, 2, 4, 5, 6), arrayOf()))
        scales.add(Scale(744, "Raga Manaranjani I", intArrayOf(0, 1, 2, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(745, "Raga Manaranjani II", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(746, "Raga Manavi", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(747, "Raga Mand", intArrayOf(0, 2, 3, 4, 5), arrayOf()))
        scales.add(Scale(748, "Raga Mandari", intArrayOf(0, 1, 2, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(749, "Raga Manirangu", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(750, "Raga Manohari", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(751, "Raga Manoranjani", intArrayOf(0, 1, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(752, "Raga Marga Hindola", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(753, "Raga Matha Kokila (Matkokil)", intArrayOf(0, 1, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(754, "Raga Megh", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(755, "Raga Megh (Megh Malhar)", intArrayOf(0, 1, 3, 4, 6, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(756, "Raga Megharanjani", intArrayOf(0, 1, 2, 3, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(757, "Raga Megharanji", intArrayOf(0, 1, 2, 3, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(758, "Raga Mian Ki Malhar", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(759, "Raga Mohanam", intArrayOf(0, 1, 2, 4, 5), arrayOf()))
        scales.add(Scale(760, "Raga Mohanangi", intArrayOf(0, 2, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(761, "Raga Mruganandana", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Sharp))))
        scales.add(Scale(762, "Raga Mukhari", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(763, "Raga Multani", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(764, "Raga Multani 2", intArrayOf(0, 2, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(765, "Raga Nabhomani", intArrayOf(0, 1, 1, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(766, "Raga Nabhomani 2", intArrayOf(0, 1, 1, 4, 4), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(767, "Raga Nagabharanam", intArrayOf(0, 1, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(768, "Raga Nagagandhari", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf()))
        scales.add(Scale(769, "Raga Nagasvaravali", intArrayOf(0, 2, 3, 4, 5), arrayOf()))
        scales.add(Scale(770, "Raga Nalinakanti", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf()))
        // This has the same array and accidentals as 539.
        scales.add(Scale(771, "Raga Nandkauns", intArrayOf(0, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(772, "Raga Narayani", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(773, "Raga Narmada", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(774, "Raga Nasamani", intArrayOf(0, 2, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(775, "Raga Nata", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(776, "Raga Natabharanam", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(777, "Raga Nattaikurinji", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(778, "Raga Navamanohari", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(779, "Raga Nayaki", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(780, "Raga Nayaki Kanada", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(781, "Raga Neelangi", intArrayOf(0, 1, 2, 4, 5, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(782, "Raga Neroshta", intArrayOf(0, 1, 2, 5, 6), arrayOf()))
        scales.add(Scale(783, "Raga Nigamagamini", intArrayOf(0, 2, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(784, "Raga Nileshwari", intArrayOf(0, 2, 3, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(785, "Raga Nisada", intArrayOf(0, 1, 2, 4, 4, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(786, "Raga Nishadi", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        // "None" here is part of the stored name, not a missing value.
        scales.add(Scale(787, "Raga None", intArrayOf(0, 2, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        // With only three values, index 1 is the 3. That is the only non-zero position besides
        // index 2.
        scales.add(Scale(788, "Raga Ongkari", intArrayOf(0, 3, 4), arrayOf(
            SpelledNote(1, Accidental.Sharp))))
        scales.add(Scale(789, "Raga Padi", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        // The array has 9 values. The flat at 5 hits the first 5 and the flat at 7 hits the first
        // 6. Positions 6 and 8, the second copies, stay plain.
        scales.add(Scale(790, "Raga Pahadi", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6, 6), arrayOf(
            SpelledNote(5, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(791, "Raga Palasi", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(792, "Raga Pancama", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(793, "Raga Pantuvarali", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(794, "Raga Paraj", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(795, "Raga Paraju", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(796, "Raga Partiravam", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(797, "Raga Patdip", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(798, "Raga Phenadyuti", intArrayOf(0, 1, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(799, "Raga Phenadyuti 2", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat)
        )))
        scales.add(Scale(800, "Raga Pilu", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(801, "Raga Pratapa", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(802, "Raga Priyadharshini", intArrayOf(0, 1, 3, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(803, "Raga Puriya", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(804, "Raga Puriya 2", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(805, "Raga Puriya Dhanashri", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(806, "Raga Puriya Kalyan", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(807, "Raga Purnalalita", intArrayOf(0, 1, 2, 3, 4), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(808, "Raga Purna Pancama", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(809, "Raga Puruhutika", intArrayOf(0, 3, 4, 5, 6), arrayOf()))
        scales.add(Scale(810, "Raga Purvaholika", intArrayOf(0, 3, 4, 5, 6), arrayOf()))
        scales.add(Scale(811, "Raga Pushpalithika", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(812, "Raga Putrika", intArrayOf(0, 1, 1, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(813, "Raga Ragamalini", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(814, "Raga Rageshri", intArrayOf(0, 1, 2, 3, 5, 6, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(815, "Raga Rageshri 2 (Rageshwari)", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(816, "Raga Rajeshwari", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(817, "Raga Ramamanohari", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(818, "Raga Ramamanohari 2", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(819, "Raga Ramdasi Malhar", intArrayOf(0, 1, 2, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(820, "Raga Ramkali (Ramakri)", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(821, "Raga Ramkali 2", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(822, "Raga Rangini", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(823, "Raga Ranjani", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
      scales.add(Scale(824, "Raga Rasamanjari", intArrayOf(0, 2, 2, 4, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(825, "Raga Rasamanjari 2", intArrayOf(0, 2, 2, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(826, "Raga Rasavali", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(827, "Raga Rasika Ranjani", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(828, "Raga Rasranjani", intArrayOf(0, 1, 3, 5, 6), arrayOf()
        ))
        scales.add(Scale(829, "Raga Ratipriya", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(830, "Raga Ratnakanthi", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(3, Accidental.Sharp))))
        scales.add(Scale(831, "Raga Ravikriya", intArrayOf(0, 1, 1, 4, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(832, "Raga Reva", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(833, "Raga Revagupti", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(834, "Raga Rudra Pancama", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(835, "Raga Rukmangi", intArrayOf(0, 1, 2, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        // Three sharps at indices 3, 4 and 5, the same array and accidentals as 1012.
        scales.add(Scale(836, "Raga Sahera", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(3, Accidental.Sharp),SpelledNote(4, Accidental.Sharp),SpelledNote(5, Accidental.Sharp))))
        scales.add(Scale(837, "Raga Sailadesakshi", intArrayOf(0, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(838, "Raga Salagavarali", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(839, "Raga Salanganata", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(840, "Raga Samanta", intArrayOf(0, 1, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(841, "Raga Samudhra Priya", intArrayOf(0, 2, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(842, "Raga Sanjh ka Hindol", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(843, "Raga Sankara (Shankara)", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf()
        ))
       scales.add(Scale(844, "Raga Santanamanjari", intArrayOf(0, 2, 2, 4, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(845, "Raga Sarasanana", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(846, "Raga Sarasvati", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(847, "Raga Saravati (Sharavati)", intArrayOf(0, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(848, "Raga Sarvasri", intArrayOf(0, 3, 4), arrayOf()))
        scales.add(Scale(849, "Raga Saugandhini", intArrayOf(0, 1, 4, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(850, "Raga Saurashtra", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(851, "Raga Sauviram", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(852, "Raga Saveri", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(853, "Raga Savitri", intArrayOf(0, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(854, "Raga Senagrani", intArrayOf(0, 1, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(855, "Raga Shailaja", intArrayOf(0, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(856, "Raga Shankarabharanam", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf()
        ))
        scales.add(Scale(857, "Raga Shilangi", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(858, "Raga Shobhavari", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(859, "Raga Shri", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(860, "Raga Shri Kalyan", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(861, "Raga Shubravarni", intArrayOf(0, 1, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(862, "Raga Shuddh Kalyan", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Sharp))))
        scales.add(Scale(863, "Raga Simharava (Sinharavam)", intArrayOf(0, 1, 2, 4, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(864, "Raga Simhavahini", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       // At 10 values, this is one of the two longest arrays, along with 970. The positions read
       // 0:0, 1:1, 2:1, 3:2, 4:2, 5:3, 6:4, 7:5, 8:6, 9:6. The flats at 1, 3, 7 and 8 therefore
       // hit the first 1, the first 2, the 5 and the first 6.
       scales.add(Scale(865, "Raga Sindhi-Bhairavi", intArrayOf(0, 1, 1, 2, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(7, Accidental.Flat),  SpelledNote(8, Accidental.Flat))))
       scales.add(Scale(866, "Raga Sindhura", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(867, "Raga Sindhu Ramakriya", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(868, "Raga Sindhura Kafi", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(869, "Raga Siva Kambhoji", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(870, "Raga Sivaranjini (Shivranjani)", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(871, "Raga Sohani", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(872, "Raga Sohini", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(873, "Raga Sorati", intArrayOf(0, 1, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(874, "Raga Sowrashtram", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(875, "Raga Sriraga", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(876, "Raga Sriranjani", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(877, "Raga Srutiranjani", intArrayOf(0, 1, 2, 4, 4, 5, 5), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(878, "Raga Sthavarajam", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(879, "Raga Suddha Bangala", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(880, "Raga Suddha Dhanyasi (Dhani)", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(881, "Raga Suddha Mukhari", intArrayOf(0, 1, 1, 3, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(882, "Raga Suddha Pancama", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(883, "Raga Suddha Ramakriya", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(884, "Raga Suddha Saveri", intArrayOf(0, 1, 3, 4, 5), arrayOf()
        ))
        scales.add(Scale(885, "Raga Suddha Simantini", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(886, "Raga Suddha Todi", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(887, "Raga Suha Kanada", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(888, "Raga Suha Sughrai", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(889, "Raga Sumukam", intArrayOf(0, 1, 3, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(890, "Raga Suposhini", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(891, "Raga Supradhipam", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(892, "Raga Surati", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(893, "Raga Sur Malhar", intArrayOf(0, 1, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(894, "Raga Surya", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(895, "Raga Sutradhari", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(896, "Raga Syamalam", intArrayOf(0, 1, 2, 4, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(897, "Raga Takka", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(898, "Raga Tanukirti", intArrayOf(0, 1, 1, 3, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(899, "Raga Tarangini", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat),    SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(900, "Raga Tilang", intArrayOf(0, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(901, "Raga Tivravahini", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(902, "Raga Trimurti", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(903, "Raga Trishuli", intArrayOf(0, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(904, "Raga Udayaravicandrika", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(905, "Raga Udhayaravi Chandrika", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(906, "Raga Vaijayanti", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(907, "Raga Valaji", intArrayOf(0, 2, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(908, "Raga Vamsavathi", intArrayOf(0, 1, 2, 4, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(909, "Raga Varali", intArrayOf(0, 1, 1, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(910, "Raga Varamu", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(911, "Raga Varini", intArrayOf(0, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(912, "Raga Vasantha", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(913, "Raga Vasantha 2", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
       scales.add(Scale(914, "Raga Vasantha (bhairavi)", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(915, "Raga Vativasanta (bhairavi)", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(916, "Raga Vegavahini", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(917, "Raga Velavali", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(918, "Raga Vibhas (bhairava)", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(919, "Raga Vibhas (marva)", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(920, "Raga Vibhavari (Revati)", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(921, "Raga Vijayanagari", intArrayOf(0, 1, 2, 4, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(922, "Raga Vijayasri", intArrayOf(0, 1, 1, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(923, "Raga Vijayavasanta", intArrayOf(0, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(924, "Raga Vilasini", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf()))
        scales.add(Scale(925, "Raga Viravasantham", intArrayOf(0, 1, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(926, "Raga Vivardhini", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(927, "Raga Viyogavarali", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(928, "Raga Vutari", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(929, "Raga Yaman Kalyan", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(930, "Raga Yamuna Kalyani", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(3, Accidental.Sharp))))
        scales.add(Scale(931, "Raga Yashranjani", intArrayOf(0, 1, 4, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(932, "Raga Zilaf", intArrayOf(0, 2, 3, 4, 5), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(933, "Raga Zilla", intArrayOf(0, 1, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
       // This array has no accidentals, and the next entry has the same content under a "▲" name.
       scales.add(Scale(934, "Rast", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
        )))
        // The "▲" and "▼" in these names are non-ASCII characters inside the string. Kotlin reads
        // sources as UTF-8, so saving this file in another encoding would change these names.
        scales.add(Scale(935, "Rast ▲", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
        )))
        // Only the two descending entries (936 and 1005) contain 7. Their arrays run downward from
        // 7 and pass Direction.Descending explicitly. Every other entry leaves the direction
        // argument off. Here index 1 is the 6 that follows the opening 7, and that is the only
        // flattened place.
        scales.add(Scale(936, "Rast ▼", intArrayOf(7, 6, 5, 4, 3, 2, 1), arrayOf(
            SpelledNote(1, Accidental.Flat)
        ), Direction.Descending))
        scales.add(Scale(937, "Ravel", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(938, "Relative Minor Pentatonic", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(939, "Ritsu", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(940, "Ritsu Gagaku", intArrayOf(0, 1, 3, 4, 5), arrayOf()))
        scales.add(Scale(941, "Ritsusen", intArrayOf(0, 1, 3, 4, 5), arrayOf()))
        // This mixes flat, sharp and flat at indices 1, 3 and 6. Entry 943 keeps the same sharp
        // and final flat but moves the first flat to index 2.
        scales.add(Scale(942, "Romanian Major", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Sharp),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(943, "Romanian Minor", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Sharp),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(944, "Rui Bin", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(945, "Ryo", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6, 6), arrayOf(
            SpelledNote(4, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(946, "Ryosen", intArrayOf(0, 1, 2, 4, 5), arrayOf()))
        scales.add(Scale(947, "Ryukyu", intArrayOf(0, 2, 3, 4, 6), arrayOf()))
        scales.add(Scale(948, "Sabach minor", intArrayOf(0, 1, 2, 2, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(949, "Sakura", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))

       scales.add(Scale(950, "Sansagari", intArrayOf(0, 3, 5), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(951, "Scottish Hexatonic", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf()
        ))
        scales.add(Scale(952, "Scottish Pentatonic", intArrayOf(0, 1, 3, 4, 5), arrayOf()
        ))
        scales.add(Scale(953, "Scriabin", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(954, "Se", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(955, "Sengah", intArrayOf(0, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(956, "Shang", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(957, "Shang 2", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(958, "Shostakovich", intArrayOf(0, 1, 2, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(959, "Souzinak minor", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(960, "Spanish Gypsy", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(961, "Spanish Major", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(962, "Spanish Mode", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(963, "Spanish Phrygian I", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(964, "Spanish Phrygian II", intArrayOf(0, 1, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(965, "Spanish Phrygian III", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Sharp),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(966, "Super Locrian", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // This differs from 966 in one place only: index 6 is DoubleFlat instead of Flat. Indices
        // 1 to 5 are flat in both.
        scales.add(Scale(967, "Super Locrian diminished", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.DoubleFlat))))
        scales.add(Scale(968, "Suspended Pentatonic", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        // One entry can mix kinds of accidental. The positions read 0:0, 1:1, 2:2, 3:2, 4:3, 5:4,
        // 6:5, 7:6. Flats fall on the 1, the first 2 and the 6, and the sharp at index 4 falls on
        // the 3.
        scales.add(Scale(969, "Symmetrical Diminished", intArrayOf(0, 1, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Sharp),  SpelledNote(7, Accidental.Flat))))
        // This is the other 10-value array. Position 1 is the first 1, position 5 the first 4,
        // position 7 the 5 and position 8 the first 6, and all four are flat. The second 1, the
        // second 4 and the last 6 stay plain.
        scales.add(Scale(970, "Symmetrical Decatonic", intArrayOf(0, 1, 1, 2, 3, 4, 4, 5, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(7, Accidental.Flat),  SpelledNote(8, Accidental.Flat))))
        scales.add(Scale(971, "Synthetic Mixture #5", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Sharp),  SpelledNote(4, Accidental.Sharp),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(972, "Syrian pentatonic", intArrayOf(0, 1, 2, 3, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(973, "Tabahaniotiko", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(974, "Taishikicho", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6, 6), arrayOf(
            SpelledNote(4, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(975, "Takemitsu Tree Line mode 1", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(976, "Takemitsu Tree Line mode 2", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(977, "Tcherepnin Nine-Note Mode I", intArrayOf(0, 1, 2, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(978, "Tcherepnin Major Pentatonic Mode I", intArrayOf(0, 1, 2, 4, 5), arrayOf()
        ))
        scales.add(Scale(979, "Tcherepnin Major Pentatonic Mode II", intArrayOf(0, 1, 3, 4, 6), arrayOf()
        ))
        scales.add(Scale(980, "Tcherepnin Major Pentatonic Mode III", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(981, "Tcherepnin Major Pentatonic Mode IV", intArrayOf(0, 1, 3, 4, 5), arrayOf()
        ))
        scales.add(Scale(982, "Tcherepnin Major Pentatonic Mode V", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(983, "Tcherepnin Minor Pentatonic Mode I", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(984, "Tcherepnin Minor Pentatonic Mode II", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(985, "Tcherepnin Minor Pentatonic Mode III", intArrayOf(0, 2, 3, 5, 6), arrayOf()
        ))
        scales.add(Scale(986, "Tcherepnin Minor Pentatonic Mode IV", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(987, "Tcherepnin Minor Pentatonic Mode V", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(988, "Tetrardus authenticus", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(989, "Tetrardus plagis", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(990, "Three Semitone", intArrayOf(0, 1, 3, 5), arrayOf(
            SpelledNote(1, Accidental.Sharp),  SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(991, "Tizita Major", intArrayOf(0, 1, 2, 4, 5), arrayOf()))
        scales.add(Scale(992, "Tizita Minor", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(993, "Todi Thaat", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(994, "Todi Thaat 2", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(995, "Tritus authenticus", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(996, "Tritus plagis", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf()
        ))
        scales.add(Scale(997, "Tsinganikos", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(998, "Tunisian", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // This has the same array and accidentals as 967, DoubleFlat at index 6 included. The two
        // entries differ only in id and name.
        scales.add(Scale(999, "Ultra Locrian", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.DoubleFlat))))
        scales.add(Scale(1000, "Ujo", intArrayOf(0, 1, 3, 4, 5), arrayOf()))
        scales.add(Scale(1001, "Ute tritonic", intArrayOf(0, 2, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(1002, "Utility Minor", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(1003, "Van der Horst Octatonic", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        // This takes no Direction argument, unlike its "▼" partner 1005. The "▲" in the name is
        // part of the string only.
        scales.add(Scale(1004, "Verdi's Enigmatic ▲", intArrayOf(0, 1, 2, 4, 5, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        // This is the descending partner of 1004. Positions 5 and 6 both hold 1, and only index 6,
        // the later 1, is flat. Index 2 flattens the 5, and index 4 holds 2, so no 3 appears.
        scales.add(Scale(1005, "Verdi's Enigmatic ▼", intArrayOf(7, 6, 5, 4, 2, 1, 1), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat)), Direction.Descending))
        scales.add(Scale(1006, "Verdi's Scala Enigmatica", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // This is the shortest array here, with two values. The sharp at index 1 is its last
        // position, the 5.
        scales.add(Scale(1007, "Warao ditonic", intArrayOf(0, 5), arrayOf(
            SpelledNote(1, Accidental.Sharp))))
        scales.add(Scale(1008, "Warao tetratonic", intArrayOf(0, 1, 2, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        // Three values, where index 1 (the 2) and index 2 (the 6) are both flat.
        scales.add(Scale(1009, "Warao tritonic", intArrayOf(0, 3, 4), arrayOf()))
        // This has the same array and accidentals as 1011, the entry two lines below.
        scales.add(Scale(1010, "Whole-Half step", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(1011, "Whole-Half tone", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        // Three sharps at indices 3, 4 and 5, the same as 836.
        scales.add(Scale(1012, "Whole-tone I", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(3, Accidental.Sharp),  SpelledNote(4, Accidental.Sharp),  SpelledNote(5, Accidental.Sharp))))
        scales.add(Scale(1013, "Xin", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf()))
        // Three values, with no accidentals.
        scales.add(Scale(1014, "Yishtabach", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(1015, "Yi Ze", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(1016, "Yo (shomyo, Gagaku)", intArrayOf(0, 1, 3, 4, 5), arrayOf()))
     scales.add(Scale(1017, "Yona Nuki Major", intArrayOf(0, 1, 2, 4, 5), arrayOf()
        ))
       scales.add(Scale(1018, "Yona Nuki Minor", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(1019, "Yosen", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        // The array has 9 values. Index 8 is the final 6, index 5 is the first of the two 4s, and
        // index 1 is the first of the two 1s.
        scales.add(Scale(1020, "Youlan", intArrayOf(0, 1, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(8, Accidental.Flat))))
       scales.add(Scale(1021, "Yu", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(1022, "Yu 2", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(1023, "Zhalibny Minor", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(1024, "Zheng", intArrayOf(0, 1, 3, 4, 5), arrayOf()))
        // This has the same array and empty accidentals as 1024.
        scales.add(Scale(1025, "Zhi", intArrayOf(0, 1, 3, 4, 5), arrayOf()))
        scales.add(Scale(1026, "Zirafkend : Arabic", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        // This is the last entry, with id 1027, the top of the range the function's doc gives. An
        // entry after it would take 1028 to keep the ids unbroken.
        scales.add(Scale(1027, "Zokuso", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
    }
}
